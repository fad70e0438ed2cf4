/*
 * Drives the pupil management window through its controls, end to end. Each test seeds pupils
 * straight into the database with schueler. It then opens the main window by running the login
 * controller's benutzerLogin on the FX thread and acts through click, type and select. Afterwards
 * it checks both the table views, read as first and last name, and the stored rows from rows, each
 * read as six space-joined columns. Adding, searching, editing, deleting, the class view and group
 * building each have one test.
 */
package benutzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import login.LoginController;

import org.junit.jupiter.api.Test;

import sylevio.FxTestBase;

class BenutzerTest extends FxTestBase {

    /**
     * Skips the login form: benutzerLogin runs on the FX thread, then the showing window that
     * holds the #stable table is looked up, giving null if none appeared.
     */
    private Stage openMainWindow() throws Exception {
        fx(() -> {
            new LoginController().benutzerLogin();
            return null;
        });
        return windowWith("#stable");
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Stage stage, String table) throws Exception {
        // The cast expects a table of SchuelerData, and each row becomes its first name, a space
        // and its last name, read on the FX thread.
        return fx(() -> ((TableView<SchuelerData>) node(stage, table)).getItems().stream()
                .map(s -> s.getsVorname() + " " + s.getsNachname()).collect(Collectors.toList()));
    }

    private static void type(Stage stage, String field, String text) throws Exception {
        fx(() -> {
            TextField f = node(stage, field);
            f.setText(text);
            // Setting the text fires no key event, so a KEY_RELEASED event is fired by hand to
            // reach handlers bound to key release; the key code A is arbitrary.
            f.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.A, false, false, false, false));
            return null;
        });
    }

    private static void select(Stage stage, String table, int... rows) throws Exception {
        fx(() -> {
            TableView<?> t = node(stage, table);
            // Clearing first makes each call select exactly the given rows, in the given order;
            // with no rows given, the selection ends empty.
            t.getSelectionModel().clearSelection();
            for (int row : rows) {
                t.getSelectionModel().select(row);
            }
            return null;
        });
    }

    @Test
    void addStoresPupilAndClearsForm() throws Exception {
        Stage main = openMainWindow();
        fx(() -> {
            ((TextField) node(main, "#svorname")).setText("Anna");
            ((TextField) node(main, "#snachname")).setText("Berg");
            ((Slider) node(main, "#sgeschlecht")).setValue(5);
            ((TextField) node(main, "#sklasse")).setText("5a");
            ((Slider) node(main, "#sleistung")).setValue(7);
            ((TextField) node(main, "#sjahrgang")).setText("2026");
            return null;
        });
        click(main, "#sadd");
        // The stored row expects slider value 5 to be saved as W, the class 5a upper-cased to 5A,
        // and the leistung 7 as it is.
        assertEquals(List.of("Anna Berg W 5A 7 2026"), rows());
        assertEquals(List.of("Anna Berg"), names(main, "#stable"));
        // After adding, the first name field is expected to empty while class and Jahrgang keep
        // their values for the next entry, and the sliders return to 0 and 10.
        assertEquals("", fx(() -> ((TextField) node(main, "#svorname")).getText()));
        assertEquals("5a", fx(() -> ((TextField) node(main, "#sklasse")).getText()));
        assertEquals("2026", fx(() -> ((TextField) node(main, "#sjahrgang")).getText()));
        assertEquals(0.0, fx(() -> ((Slider) node(main, "#sgeschlecht")).getValue()));
        assertEquals(10.0, fx(() -> ((Slider) node(main, "#sleistung")).getValue()));
    }

    @Test
    void searchMatchesFirstOrLastNameAndSurvivesReload() throws Exception {
        schueler("Ben", "Kurz", "M", "5A", 3, "2026");
        schueler("Anna", "Berg", "W", "5A", 7, "2026");
        schueler("Clara", "Lang", "W", "5A", 9, "2026");
        Stage main = openMainWindow();
        type(main, "#ssearch", "BE");
        assertEquals(List.of("Ben Kurz", "Anna Berg"), names(main, "#stable"));
        click(main, "#sreload");
        assertEquals(List.of("Ben Kurz", "Anna Berg"), names(main, "#stable"));
    }

    @Test
    void editDialogIsPrefilledAndStoresTheRow() throws Exception {
        schueler("Anna", "Berg", "W", "5A", 7, "2026");
        Stage main = openMainWindow();
        click(main, "#supdate");
        // With nothing selected, the update button must open no dialog.
        assertNull(windowWith("#ssubmit"), "no selection, no dialog");

        select(main, "#stable", 0);
        click(main, "#supdate");
        Stage dialog = windowWith("#ssubmit");
        assertEquals("Eintrag Updaten", dialog.getTitle());
        assertEquals("Anna", fx(() -> ((TextField) node(dialog, "#svorname")).getText()));
        // A stored W is expected to show as slider value 10, and setting the slider to 0 below is
        // expected to store M.
        assertEquals(10.0, fx(() -> ((Slider) node(dialog, "#sgeschlecht")).getValue()));
        assertEquals(7.0, fx(() -> ((Slider) node(dialog, "#sleistung")).getValue()));
        fx(() -> {
            ((TextField) node(dialog, "#svorname")).setText("Annika");
            ((Slider) node(dialog, "#sgeschlecht")).setValue(0);
            ((TextField) node(dialog, "#sklasse")).setText("6b");
            return null;
        });
        click(dialog, "#ssubmit");
        assertEquals(List.of("Annika Berg M 6B 7 2026"), rows());
        assertEquals(List.of("Annika Berg"), names(main, "#stable"));
        // Submitting is expected to close the dialog as well as store the row.
        assertFalse(dialog.isShowing());
    }

    @Test
    void deleteAsksByNameAndDeletesOnlyOnYes() throws Exception {
        schueler("Anna", "Berg", "W", "5A", 7, "2026");
        schueler("Ben", "Kurz", "M", "5A", 3, "2026");
        schueler("Clara", "Lang", "W", "5B", 9, "2026");
        Stage main = openMainWindow();
        select(main, "#stable", 0, 1, 2);
        // The question names each selected pupil in selection order, joined by commas and a final
        // und, with plural wording for more than one.
        assertEquals("Möchtest du wirklich die Schüler Anna Berg, Ben Kurz und Clara Lang löschen?",
                clickAndAnswer(main, "#sremove", ButtonType.NO));
        assertEquals(3, rows().size());

        select(main, "#stable", 0);
        // One pupil gets the singular wording, and CANCEL is expected to delete nothing, just as
        // NO does.
        assertEquals("Möchtest du wirklich den Schüler Anna Berg löschen?",
                clickAndAnswer(main, "#sremove", ButtonType.CANCEL));
        assertEquals(3, rows().size());

        select(main, "#stable", 1, 2);
        assertEquals("Möchtest du wirklich die Schüler Ben Kurz und Clara Lang löschen?",
                clickAndAnswer(main, "#sremove", ButtonType.YES));
        assertEquals(List.of("Anna Berg W 5A 7 2026"), rows());
        assertEquals(List.of("Anna Berg"), names(main, "#stable"));
        // After the only 5B pupil is deleted, the class combo box is expected to list only 5A.
        assertEquals(List.of("5A"), fx(() -> ((ComboBox<?>) node(main, "#kklassecb")).getItems()));
    }

    @Test
    void classViewShowsDistinctSelectsPupilsAndCount() throws Exception {
        schueler("Anna", "Berg", "W", "5A", 7, "2026");
        schueler("Ben", "Kurz", "M", "5B", 3, "2026");
        schueler("Clara", "Lang", "W", "5A", 9, "2026");
        schueler("Dora", "Mohr", "W", "5A", 4, "2025");
        Stage main = openMainWindow();
        // Clicking twice checks that filling the combo boxes again adds no duplicate entries.
        click(main, "#kselects");
        click(main, "#kselects");
        // Each distinct value is listed once: 5A appears three times in the data and 2026 three
        // times, but each shows up once.
        assertEquals(List.of("5A", "5B"), fx(() -> ((ComboBox<?>) node(main, "#kklassecb")).getItems()));
        assertEquals(List.of("2026", "2025"), fx(() -> ((ComboBox<?>) node(main, "#kjahrgangcb")).getItems()));
        // With no choice made in the combo boxes, refresh is expected to show the 5A pupils of
        // 2026, leaving out the 5B pupil and the 2025 pupil, and the count label shows 2.
        click(main, "#krefresh");
        assertEquals(List.of("Anna Berg", "Clara Lang"), names(main, "#ktable"));
        assertEquals("2", fx(() -> ((Label) node(main, "#ksanzahl")).getText()));
        // The search text lan narrows the class list to the pupil whose last name contains it,
        // ignoring case.
        type(main, "#ksearch", "lan");
        assertEquals(List.of("Clara Lang"), names(main, "#ktable"));
    }

    @Test
    void groupsSplitByGenderAndSortedByLeistung() throws Exception {
        schueler("Ben", "Kurz", "M", "5A", 5, "2026");
        schueler("Anna", "Berg", "W", "5A", 9, "2026");
        schueler("Emil", "Nagel", "M", "5A", 2, "2026");
        schueler("Clara", "Lang", "W", "5A", 3, "2026");
        schueler("David", "Mohr", "M", "5A", 8, "2026");
        schueler("Falk", "Otto", "M", "5B", 1, "2026");
        Stage main = openMainWindow();
        // Opening the group view is expected to prefill the group size with 3.
        click(main, "#gselects");
        assertEquals("3", fx(() -> ((TextField) node(main, "#ggroesse")).getText()));
        fx(() -> {
            ((TextField) node(main, "#ggroesse")).setText("2");
            ((CheckBox) node(main, "#ggeschlecht")).setSelected(true);
            ((CheckBox) node(main, "#gleistung")).setSelected(true);
            return null;
        });
        // With size 2, split by gender and sorted by leistung, the 5A boys (leistung 2, 5, 8) form
        // groups of two with the remainder in a last group, and the girls (3, 9) form one group;
        // the 5B pupil is left out.
        click(main, "#gbilden");
        String boys = fx(() -> ((TextArea) node(main, "#gtextarea")).getText());
        String girls = fx(() -> ((TextArea) node(main, "#gtextarea2")).getText());
        // In the text, the first name, last name and leistung are separated by two spaces.
        assertInOrder(boys, "Gruppe 1", "Emil  Nagel  2", "Ben  Kurz  5", "Gruppe 2", "David  Mohr  8", "\u255a\u2550");
        assertInOrder(girls, "Gruppe 1", "Clara  Lang  3", "Anna  Berg  9", "\u255a\u2550");
        assertFalse(boys.contains("Anna") || boys.contains("Falk") || girls.contains("Ben") || girls.contains("Gruppe 2"));

        fx(() -> {
            ((CheckBox) node(main, "#ggeschlecht")).setSelected(false);
            return null;
        });
        // Without the split, all five 5A pupils, sorted by leistung 2, 3, 5, 8, 9, fill groups of
        // two, two and one in the first text area, and the second area is expected to be empty.
        click(main, "#gbilden");
        assertInOrder(fx(() -> ((TextArea) node(main, "#gtextarea")).getText()),
                "Emil", "Clara", "Gruppe 2", "Ben", "David", "Gruppe 3", "Anna");
        assertEquals("", fx(() -> ((TextArea) node(main, "#gtextarea2")).getText()));
    }

    private static void assertInOrder(String text, String... parts) {
        // Each part must be found after the end of the previous one, so a part that is missing or
        // out of order fails, with the full text in the message.
        int at = 0;
        for (String part : parts) {
            int found = text.indexOf(part, at);
            assertTrue(found >= 0, "'" + part + "' in order in:\n" + text);
            at = found + part.length();
        }
    }
}
