/*
 * Shared harness for the UI tests. It starts the JavaFX toolkit once, points dbConnection at a new
 * SQLite file in a temporary directory before each test, and hides every window after it. Tests
 * change the database with sql and schueler and read it back with rows, and they reach controls
 * through node, click and windowWith. UI work goes through fx, which runs a callable on the FX
 * thread and waits for its result. clickAndAnswer handles buttons whose handlers wait on a modal
 * confirmation.
 */
package sylevio;

import dbUtil.dbConnection;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the program's windows on the JavaFX thread against a database file of each test's own. */
public abstract class FxTestBase {

    @TempDir
    Path dir;

    @BeforeAll
    static void startFx() {
        try {
            // startup throws IllegalStateException when the toolkit is already running, as when an
            // earlier test class started it, so that case is ignored.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        // Without this, hiding the last window after a test would end the JavaFX runtime, and
        // later tests could no longer run on it.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void ownDatabase() {
        // The temporary directory is new for each test, so the first getConnection finds no
        // benutzer table and builds the schema afresh.
        System.setProperty(dbConnection.URL_PROPERTY, "jdbc:sqlite:" + dir.resolve("test.sqlite"));
    }

    @AfterEach
    void closeWindows() throws Exception {
        fx(() -> {
            // The list is copied because hiding a window removes it from the live list being
            // walked.
            new ArrayList<>(Window.getWindows()).forEach(Window::hide);
            return null;
        });
    }

    protected static <T> T fx(Callable<T> action) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // Waits at most 20 seconds, and an exception from the callable comes back wrapped in an
        // ExecutionException; calling this on the FX thread itself would wait on its own queue
        // until the timeout.
        return result.get(20, TimeUnit.SECONDS);
    }

    protected static void sql(String sql, Object... values) throws SQLException {
        try (Connection conn = dbConnection.getConnection(); PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameter indexes start at 1, so values[0] binds the first question mark.
                st.setObject(i + 1, values[i]);
            }
            st.execute();
        }
    }

    protected static void schueler(String vorname, String nachname, String geschlecht, String klasse, int leistung,
            String jahrgang) throws SQLException {
        sql("INSERT INTO schueler(vorname,nachname,geschlecht,klasse,leistung,jahrgang) VALUES (?,?,?,?,?,?)",
                vorname, nachname, geschlecht, klasse, leistung, jahrgang);
    }

    /** The rows of the table schueler, each as "vorname nachname geschlecht klasse leistung jahrgang". */
    protected static List<String> rows() throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection conn = dbConnection.getConnection();
                ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM schueler ORDER BY id")) {
            while (rs.next()) {
                // Columns 2 to 7 follow the id column used for ordering; for example, a seeded
                // pupil becomes Anna Berg W 5A 7 2026.
                rows.add(String.join(" ", rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
                        rs.getString(6), rs.getString(7)));
            }
        }
        return rows;
    }

    /** The showing window whose view holds a node with this fx:id, or null. */
    protected static Stage windowWith(String id) throws Exception {
        // Every showing window's scene is searched in list order, so the first window holding the
        // id wins if there are several.
        return fx(() -> Window.getWindows().stream().filter(w -> w.getScene().lookup(id) != null)
                .map(w -> (Stage) w).findFirst().orElse(null));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Node> T node(Stage stage, String id) {
        // Returns null when no node matches; the cast to T is unchecked and fails only where the
        // caller uses the result as a different type.
        return (T) stage.getScene().lookup(id);
    }

    protected static void click(Stage stage, String id) throws Exception {
        fx(() -> {
            ((ButtonBase) node(stage, id)).fire();
            return null;
        });
    }

    /** Clicks a button whose handler asks for confirmation, answers it and returns the question. */
    protected static String clickAndAnswer(Stage stage, String id, ButtonType answer) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            ((ButtonBase) node(stage, id)).fire();
            done.complete(null);
        });
        DialogPane dialog = null;
        // Polls every 50 ms, up to 200 times or about ten seconds, for a showing window whose root
        // is a DialogPane, as an Alert's is.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            dialog = fx(() -> Window.getWindows().stream().map(w -> w.getScene().getRoot())
                    .filter(r -> r instanceof DialogPane).map(r -> (DialogPane) r).findFirst().orElse(null));
        }
        DialogPane shown = dialog;
        String question = fx(() -> {
            ((ButtonBase) shown.lookupButton(answer)).fire();
            return shown.getContentText();
        });
        // Answering closes the dialog and lets the handler finish; waiting for done ensures its
        // work, such as a deletion, is complete before the caller checks the database.
        done.get(20, TimeUnit.SECONDS);
        return question;
    }
}
