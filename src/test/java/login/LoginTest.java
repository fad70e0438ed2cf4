/*
 * Checks the login window started through Main, just as the program starts it. It covers the
 * database status shown, a wrong password and a failing query that both keep the window open, and
 * a starting-account login in upper case that opens the main window.
 */
package login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import sylevio.FxTestBase;
import sylevio.Main;

class LoginTest extends FxTestBase {

    private Stage start() throws Exception {
        return fx(() -> {
            Stage stage = new Stage();
            new Main().start(stage);
            return stage;
        });
    }

    private void login(Stage stage, String user, String pass) throws Exception {
        fx(() -> {
            ((TextField) node(stage, "#username")).setText(user);
            ((TextField) node(stage, "#password")).setText(pass);
            return null;
        });
        click(stage, "#loginButton");
    }

    @Test
    void startShowsConnected() throws Exception {
        Stage stage = start();
        assertEquals("Connected.", fx(() -> ((Label) node(stage, "#dbstatus")).getText()));
    }

    @Test
    void wrongPasswordOrDatabaseErrorKeepsLoginWindow() throws Exception {
        Stage stage = start();
        // A wrong password for the lehrer account is expected to show a status message and to open
        // no main window.
        login(stage, "lehrer", "falsch");
        assertEquals("falsches Passwort", fx(() -> ((Label) node(stage, "#loginStatus")).getText()));
        assertTrue(stage.isShowing());
        assertNull(windowWith("#stable"));

        // After the rename, any query on the passwort column fails, and the status must then begin
        // with Fehler: while the login window stays open.
        sql("ALTER TABLE benutzer RENAME COLUMN passwort TO kennwort");
        login(stage, "lehrer", "lehrer");
        assertTrue(fx(() -> ((Label) node(stage, "#loginStatus")).getText()).startsWith("Fehler: "));
        assertTrue(stage.isShowing());
    }

    @Test
    void startingAccountTypedInUpperCaseOpensMainWindow() throws Exception {
        schueler("Anna", "Berg", "W", "5A", 7, "2026");
        Stage stage = start();
        // The user name typed in upper case with the right password is expected to log in, hiding
        // the login window and showing the main window with the one seeded pupil.
        login(stage, "LEHRER", "lehrer");
        assertFalse(stage.isShowing());
        Stage main = windowWith("#stable");
        assertEquals("Gruppen Konstellator", main.getTitle());
        assertEquals(1, fx(() -> ((TableView<?>) node(main, "#stable")).getItems().size()));
    }
}
