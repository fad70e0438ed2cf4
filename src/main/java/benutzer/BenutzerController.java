/*
 * JavaFX controller for a student-records screen backed by the SQL table schueler: it lists all
 * students, lists one class and year, adds students from a form, deletes or edits selected rows,
 * and splits a class into random groups shown as text. Each database action opens its own
 * connection from dbConnection.getConnection inside try-with-resources, and most changes end by
 * reloading the affected table. The lists data and klassendata hold the loaded rows, and the two
 * filter methods wrap them in search views, so a table must be loaded before it is filtered.
 * getGruppenSelects fills the class and year combo boxes that both refreshKlassenData and
 * gruppenBildung read their query parameters from.
 */
package benutzer;

import sylevio.SyleVioController;

import dbUtil.dbConnection;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * FXML field names carry a prefix for their tab: s for the student form and full table, k for the
 * class view, g for group building.
 */
public class BenutzerController implements Initializable {
	@FXML
	private TextField svorname;
	@FXML
	private TextField snachname;
	@FXML
	private Slider sgeschlecht;
	@FXML
	private TextField sklasse;
	@FXML
	private Slider sleistung;
	@FXML
	private TextField sjahrgang;
	@FXML
	private TextField ssearch;
	@FXML
	private TableView<SchuelerData> stable;
	@FXML
	private TableColumn<SchuelerData, String> stableid;
	@FXML
	private TableColumn<SchuelerData, String> stablevorname;
	@FXML
	private TableColumn<SchuelerData, String> stablenachname;
	@FXML
	private TableColumn<SchuelerData, String> stablegeschlecht;
	@FXML
	private TableColumn<SchuelerData, String> stableleistung;
	@FXML
	private TableColumn<SchuelerData, String> stableklasse;
	@FXML
	private TableColumn<SchuelerData, String> stablejahrgang;

	@FXML
	private ComboBox<String> kklassecb;
	@FXML
	private ComboBox<String> kjahrgangcb;
	@FXML
	private Label ksanzahl;
	@FXML
	private TextField ksearch;
	@FXML
	private TableView<SchuelerData> ktable;
	@FXML
	private TableColumn<SchuelerData, String> ktablevorname;
	@FXML
	private TableColumn<SchuelerData, String> ktablenachname;
	@FXML
	private TableColumn<SchuelerData, String> ktablegeschlecht;
	@FXML
	private TableColumn<SchuelerData, String> ktableleistung;
	@FXML
	private TableColumn<SchuelerData, String> ktablejahrgang;

	@FXML
	private CheckBox ggeschlecht;
	@FXML
	private CheckBox gleistung;
	@FXML
	private TextField ggroesse;
	@FXML
	private ComboBox<String> gklasse;
	@FXML
	private ComboBox<String> gjahrgang;
	@FXML
	private TextArea gtextarea;
	@FXML
	private TextArea gtextarea2;

	private dbConnection dc;
	/**
	 * Rows of the whole schueler table, replaced by a new list on each loadSchuelerData call and
	 * wrapped by filterSTable.
	 */
	private ObservableList<SchuelerData> data;
	/**
	 * Rows of the selected class and year, replaced on each refreshKlassenData call; filterKTable
	 * needs it to be loaded first.
	 */
	private ObservableList<SchuelerData> klassendata;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// initialize your logic here: all @FXML variables will have been injected
		dc = new dbConnection();
		// Multiple selection lets removeRow and updateRows act on several students at once.
		stable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		ktable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		stablejahrgang.setSortType(TableColumn.SortType.ASCENDING);
	}
	// -----------------------------------------------ALL------------------------------------------------//

	@FXML
	private void removeRowStable(ActionEvent event) {
		removeRow(stable);
	}

	@FXML
	private void removeRowKtable(ActionEvent event) {
		removeRow(ktable);
	}

	// Removes the selected rows of the given table by their id after confirmation
	private void removeRow(TableView<SchuelerData> selTable) {
		// The selected items list is live, and each deletion reloads the table, so the rows are
		// copied into a plain list before any are removed.
		ObservableList<SchuelerData> selectedRows = selTable.getSelectionModel().getSelectedItems();
		ArrayList<SchuelerData> rows = new ArrayList<>(selectedRows);
		ArrayList<String> eintraege = new ArrayList<String>();
		rows.forEach(row -> {
			eintraege.add(row.getsVorname() + " " + row.getsNachname());
		});
		// With no selection the loop never runs and the prompt keeps only this opening text, while
		// YES then deletes nothing.
		String confString = "Möchtest du wirklich die Schüler";
		// Example with three names A, B and C: i=0 appends " A", i=1 appends ", B", and i=2
		// appends " und C löschen?".
		for (int i = 0; i < eintraege.size(); i++) {
			if (eintraege.size() == 1) {
				confString = "Möchtest du wirklich den Schüler " + eintraege.get(i) + " löschen?";
			} else if (i == eintraege.size()) {
				confString += " löschen?";
			} else if (eintraege.size() > 1) {
				if (i == eintraege.size()) {
					confString += " löschen?";
				} else if (i == eintraege.size() - 1) {
					confString += " und " + eintraege.get(i) + " löschen?";
				} else if (i == 0) {
					confString += " " + eintraege.get(i);
				} else {
					confString += ", " + eintraege.get(i);
				}
			}

		}

		// Only YES deletes; NO, CANCEL or closing the dialog leave the database untouched.
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION, confString, ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
		alert.showAndWait();
		if (alert.getResult() == ButtonType.YES) {
			System.out.println("JA");

			rows.forEach(row -> {
				removeRowFromId(row.getsID());
			});

		} else {
			System.out.println("Nein");
		}

	}

	/**
	 * Deletes one row by its id, held as a string, and then refreshes the full table and the combo
	 * boxes, so deleting n rows triggers n reloads.
	 */
	private void removeRowFromId(String rowid) {
		String sqlRemove = "DELETE FROM schueler WHERE id = ?";
		System.out.println(sqlRemove);
		try (Connection rconn = dbConnection.getConnection()) {
			PreparedStatement rstmt = rconn.prepareStatement(sqlRemove);
			rstmt.setString(1, rowid);
			rstmt.execute();
			rstmt.close();

			// Reloading the combo boxes drops a class or year that no longer has any student after
			// the delete.
			loadSchuelerData();
			getGruppenSelects();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Shows all search results from Klassentable
	@FXML
	private void filterKTable() {
		// Builds a new filtered view over klassendata on every call; an empty or null search text
		// shows every row.
		FilteredList<SchuelerData> fdata = new FilteredList<SchuelerData>(klassendata, p -> true);
		fdata.setPredicate(p -> {
			if (ksearch.getText() == null || ksearch.getText().isEmpty()) {
				return true;
			}
			String lowerCaseFilter = ksearch.getText().toLowerCase();
			// The match is a case-insensitive substring test on first name or last name, so "ann"
			// finds both "Anna" and "Hermann".
			if (p.getsVorname().toLowerCase().contains(lowerCaseFilter)) {
				return true;
			} else if (p.getsNachname().toLowerCase().contains(lowerCaseFilter)) {
				return true;
			}

			return false;

		});
		ktable.setItems(fdata);
	}

	@FXML
	private void filterSTable() {
		// Same filter as the class table, applied to data and the search field of the student tab.
		FilteredList<SchuelerData> fdata = new FilteredList<SchuelerData>(data, p -> true);
		fdata.setPredicate(p -> {
			if (ssearch.getText() == null || ssearch.getText().isEmpty()) {
				return true;
			}
			String lowerCaseFilter = ssearch.getText().toLowerCase();
			if (p.getsVorname().toLowerCase().contains(lowerCaseFilter)) {
				return true;
			} else if (p.getsNachname().toLowerCase().contains(lowerCaseFilter)) {
				return true;
			}

			return false;

		});
		stable.setItems(fdata);
	}

	// -----------------------------------------------ALL------------------------------------------------//

	// --------------------------------------SCHUELER------------------------------------------------//
	@FXML
	private void loadSchuelerDataAction(ActionEvent event) throws SQLException {
		loadSchuelerData();
	}

	// Loads Scueler Data intoSTable
	@FXML
	public void loadSchuelerData() throws SQLException {
		// Loads every student; the pause for reloading comes from callers such as addSchueler and
		// removeRowFromId.
		String sql = "SELECT * FROM schueler";
		try (Connection conn = dbConnection.getConnection()) {
			// The list is replaced only once a connection is open, so if getConnection fails the
			// previous rows stay in place.
			data = FXCollections.observableArrayList();
			// Zugriff und hinzufügen jeder ID an SchuelerData Methode
			ResultSet rs = conn.createStatement().executeQuery(sql);
			while (rs.next()) {
				// The seven values are read by position and passed to SchuelerData in that same
				// order.
				data.add(new SchuelerData(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
						rs.getString(5), rs.getString(6), rs.getString(7)));
			}

		} catch (SQLException e) {
			System.err.println("Error: " + e);
		}
		// Zuweistung des Wertes per CellValueFactory
		stableid.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sID"));
		// The property names must match the getters of SchuelerData, such as getsVorname for
		// sVorname, or the cells stay empty.
		stablevorname.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sVorname"));
		stablenachname.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sNachname"));
		stablegeschlecht.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sGeschlecht"));
		stableleistung.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sLeistung"));
		stableklasse.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sKlasse"));
		stablejahrgang.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sJahrgang"));
		// Aktualisierung der Tabelle
		stable.setItems(null);
		// Clearing the items first forces the table to redraw the new list.
		stable.setItems(data);
		// Reapplies the current search text, which swaps the table's items for a filtered view
		// over the new data.
		filterSTable();

	}
	// --------------------------------------------------------------------------------------------------//

	// -------------------------------------KLASSEN-- -----------------------------------------------//
	@FXML
	private void refreshKlassenDataAction(ActionEvent event) throws SQLException {
		refreshKlassenData();
	}

	// Load class data from the current combox selects into KTable

	@FXML
	public void refreshKlassenData() throws SQLException {
		// Holt die ausgewählten Werte der ComboBoxen
		String klasse = kklassecb.getValue();
		// Both values come from the combo boxes that getGruppenSelects fills; before that they are
		// null and the query matches no row.
		String jahrgang = kjahrgangcb.getValue();
		System.out.println("Klasse: " + klasse + "Jahrgang: " + jahrgang);
		String sqlk = "SELECT * FROM schueler WHERE klasse = ? AND jahrgang = ?";
		try (Connection kconn = dbConnection.getConnection()) {

			// A fresh list is made here, so a search view built earlier by filterKTable no longer
			// reflects the loaded rows until it is rebuilt.
			klassendata = FXCollections.observableArrayList();
			// Zugriff und hinzufügen jeder Einheit an eine ID an SchuelerData
			// Methode
			PreparedStatement kstmt = kconn.prepareStatement(sqlk);
			kstmt.setString(1, klasse);
			kstmt.setString(2, jahrgang);
			ResultSet rs = kstmt.executeQuery();
			while (rs.next()) {
				klassendata.add(new SchuelerData(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
						rs.getString(5), rs.getString(6), rs.getString(7)));
			}

		} catch (SQLException e) {
			System.err.println("Error: " + e);
		}

		// Zuweistung des Wertes per CellValueFactory
		ktablevorname.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sVorname"));
		ktablenachname.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sNachname"));
		ktablegeschlecht.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sGeschlecht"));
		ktableleistung.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sLeistung"));
		ktablejahrgang.setCellValueFactory(new PropertyValueFactory<SchuelerData, String>("sJahrgang"));

		// Aktualisierung der Tabelle
		ktable.setItems(null);
		// The count label shows the number of rows loaded, not the number left visible after a
		// search.
		ktable.setItems(klassendata);
		// Zeigt die Anzahl der geladenen Schüler im Label
		ksanzahl.setText(String.valueOf(ktable.getItems().size()));

	}
	// --------------------------------------------------------------------------------------------------//

	// -------------------------------------EINTRÄGE HINZUFÜGEN/Updaten---------------------------------------------//
	@FXML
	private void addSchueler(ActionEvent event) {
		// The id column is not set, so its value comes from the database.
		String sqlInsert = "INSERT INTO schueler(vorname,nachname,geschlecht,leistung,klasse,jahrgang) VALUES (?,?,?,?,?,?)";
		try (Connection conn = dbConnection.getConnection()) {

			PreparedStatement stmt = conn.prepareStatement(sqlInsert);
			stmt.setString(1, svorname.getText());
			stmt.setString(2, snachname.getText());
			String geschl = "M";
			// The slider is cast to int, so 4.9 gives 4 and stores "M", while 5.0 stores "W".
			if ((int) sgeschlecht.getValue() >= 5) {
				geschl = "W";
			} else {
				geschl = "M";
			}
			stmt.setString(3, geschl);
			// Leistung is stored as the slider value truncated to an int.
			stmt.setInt(4, (int) sleistung.getValue());
			// The class is stored in upper case, so "5a" and "5A" end up as the same combo entry.
			stmt.setString(5, sklasse.getText().toUpperCase());
			stmt.setString(6, sjahrgang.getText());
			stmt.execute();
			stmt.close();

			System.out.println(svorname.getText());
			System.out.println(snachname.getText());
			System.out.println(geschl);
			System.out.println((int) sleistung.getValue());
			System.out.println(sklasse.getText());
			System.out.println(sjahrgang.getText());

			// The new row appears in the table before the name fields are cleared.
			loadSchuelerData();
			clearForm();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@FXML
	private void clearForm() {
		// Class and year are not reset, so several students of one class can be entered in a row.
		svorname.setText("");
		snachname.setText("");
		// Resets the gender slider to the "M" range and Leistung to 10.
		sgeschlecht.setValue(0);
		sleistung.setValue(10);
	}

	@FXML
	private void updateSrowPanel(ActionEvent event) {
		updateRows(stable);
	}

	@FXML
	private void updateKrowPanel(ActionEvent event) {
		updateRows(ktable);
	}

	private void updateRows(TableView<SchuelerData> selTable) {
		// With nothing selected only a console message is printed and no dialog opens.
		if (selTable.getSelectionModel().getSelectedItems().isEmpty()) {
			System.out.println("Keine Spalte/n ausgewählt.");
		} else {
			ObservableList<SchuelerData> selectedRows = selTable.getSelectionModel().getSelectedItems();
			// One edit dialog opens for each selected row; Leistung is parsed as a double, so a
			// non-numeric value throws NumberFormatException.
			ArrayList<SchuelerData> rows = new ArrayList<>(selectedRows);
			rows.forEach(row -> {
				updateRowPanel(row.getsID(), row.getsVorname(), row.getsNachname(), row.getsGeschlecht(),
						row.getsKlasse(), Double.parseDouble(row.getsLeistung()), row.getsJahrgang());

			});
		}
	}

	// Create new Scene as Dialog for updating entries.
	private void updateRowPanel(String id, String vorname, String nachname, String geschlecht, String klasse,
			Double leistung, String jahrgang) {

		try {
			// open a new Stage with FXMLLoader
			Stage updateStage = new Stage();
			// The dialog layout is loaded from the sylevio package, and its controller is cast to
			// SyleVioController.
			FXMLLoader updateLoader = new FXMLLoader(getClass().getResource("/sylevio/UpdateBenutzerRow.fxml"));
			// load UpdateBenutzerRow.fxml
			Pane updateRoot = updateLoader.load();
			// access update AnchorPane Design controller
			SyleVioController syleVioController = updateLoader.getController();

			// set Scene in order to have content and show Stage
			Scene scene = new Scene(updateRoot);
			updateStage.setScene(scene);
			updateStage.setTitle("Eintrag Updaten");
			updateStage.show();

			// send current entry values from selectedItem to Updaater Design
			// Controller
			syleVioController.id = id;
			// All values are assigned before setInputs, which takes no arguments and so can only
			// read these fields.
			syleVioController.vorname = vorname;
			syleVioController.nachname = nachname;
			syleVioController.geschlecht = geschlecht;
			syleVioController.klasse = klasse;
			syleVioController.leistung = leistung;
			syleVioController.jahrgang = jahrgang;

			// set Inputs and send current instance of THIS (Benutzer Controller)
			syleVioController.setInputs();
			// Gives the dialog's controller a reference to this instance, whose public reload
			// methods it can call.
			syleVioController.benutzerController = this;

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	// -------------------------------------ENDE EINTRÄGE HINZUFÜGEN/Updaten---------------------------------------------//

	// -------------------------------------GRUPPEN------------------------------------------------//
	@FXML
	private void getGruppenSelectsAction(ActionEvent event) throws SQLException {
		getGruppenSelects();
	}

	// Auswahl wird gefiltert, sodass keine mehrfachen Namen auftreten. >
	// Hinzufügen jedes Elementes zum jeweiligem Array/ComboBox
	// Set all elements to selectFirst
	@FXML
	public void getGruppenSelects() {
		// Each query reads one column, so the inner column loops below run once per row.
		String gksql = "SELECT klasse FROM schueler";
		String gjsql = "SELECT jahrgang FROM schueler";
		ArrayList<String> klassennamen = new ArrayList<>();
		ArrayList<String> jahrgangnamen = new ArrayList<>();
		// All four combo boxes are cleared first so a repeated call does not pile up entries.
		gklasse.getItems().clear();
		gjahrgang.getItems().clear();
		kklassecb.getItems().clear();
		kjahrgangcb.getItems().clear();

		try (Connection gconn = dbConnection.getConnection()) {
			Statement st = gconn.createStatement();
			ResultSet rsk = st.executeQuery(gksql);
			ResultSetMetaData rsmdk = rsk.getMetaData();
			int columnsNumberk = rsmdk.getColumnCount();
			while (rsk.next()) {
				for (int i = 1; i <= columnsNumberk; i++) {
					// The contains check keeps the first occurrence of each value in database
					// order; class rows 5A, 6B and 5A yield the entries 5A and 6B.
					if (!klassennamen.contains(rsk.getString(i))) {
						klassennamen.add(rsk.getString(i));
						gklasse.getItems().add(rsk.getString(i));
						// Selecting the first entry after every add keeps a non-null value in the
						// combo box from the first row on.
						gklasse.getSelectionModel().selectFirst();
						kklassecb.getItems().add(rsk.getString(i));
						kklassecb.getSelectionModel().selectFirst();
					}
				}
			}
		} catch (SQLException e) {
			System.err.println("Error: " + e);
		}
		// Years are read over a second connection, so a failure in the class query still lets the
		// year boxes fill.
		try (Connection gconn = dbConnection.getConnection()) {
			Statement st = gconn.createStatement();
			ResultSet rsj = st.executeQuery(gjsql);
			ResultSetMetaData rsmdj = rsj.getMetaData();
			int columnsNumberj = rsmdj.getColumnCount();
			while (rsj.next()) {
				for (int i = 1; i <= columnsNumberj; i++) {
					if (!jahrgangnamen.contains(rsj.getString(i))) {
						jahrgangnamen.add(rsj.getString(i));
						gjahrgang.getItems().add(rsj.getString(i));
						gjahrgang.getSelectionModel().selectFirst();
						kjahrgangcb.getItems().add(rsj.getString(i));
						kjahrgangcb.getSelectionModel().selectFirst();
					}
				}
			}
		} catch (SQLException e) {
			System.err.println("Error: " + e);
		}
		// Group size defaults to 3 each time the selects are reloaded.
		ggroesse.setText("3");

	}

	@FXML
	private void gruppenBildung() {
		// The group size stays text here and is parsed inside gruppenDefinieren.
		String groesse = ggroesse.getText();
		String klasse = gklasse.getValue();
		String jahrgang = gjahrgang.getValue();
		ArrayList<ArrayList<String>> gruppe = new ArrayList<>();
		String gsql = "SELECT * FROM schueler WHERE klasse = ? AND jahrgang = ?";
		try (Connection gconn = dbConnection.getConnection()) {
			PreparedStatement st = gconn.prepareStatement(gsql);
			st.setString(1, klasse);
			st.setString(2, jahrgang);
			ResultSet rs = st.executeQuery();

			// Each result row becomes a list of its seven column values, kept in the same order as
			// in the table.
			int gruppencount = 0;
			while (rs.next()) {
				gruppe.add(new ArrayList<String>());

				gruppe.get(gruppencount).add(rs.getString(1));
				gruppe.get(gruppencount).add(rs.getString(2));
				gruppe.get(gruppencount).add(rs.getString(3));
				gruppe.get(gruppencount).add(rs.getString(4));
				gruppe.get(gruppencount).add(rs.getString(5));
				gruppe.get(gruppencount).add(rs.getString(6));
				gruppe.get(gruppencount).add(rs.getString(7));
				gruppencount++;
			}
			System.out.println("\nNormales Array: " + gruppe + "\n");

			// Es wird geprüft, ob die Checkbox für Geschlechter ausgewählt
			// wurde
			if (ggeschlecht.isSelected()) {
				// Both lists start as copies of all rows, and the loop below removes from each the
				// rows that belong to the other gender.
				ArrayList<ArrayList<String>> mann = new ArrayList<>();
				ArrayList<ArrayList<String>> frau = new ArrayList<>();
				ArrayList<Integer> removables = new ArrayList<>();
				mann.addAll(gruppe);
				frau.addAll(gruppe);
				System.out.println("Mann Array: " + mann);
				System.out.println("Frau Array: " + frau);

				// "w" liegt 22 Zeichen hinter "a": 1 markiert weibliche Einträge
				for (int i = 0; i < gruppe.size(); i++) {
					// Index 3 is the fourth column, compared in lower case so both "W" and "w"
					// count as female.
					String geschlechtArr = gruppe.get(i).get(3).toLowerCase();
					if (geschlechtArr.compareTo("a") == 22) {
						removables.add(1);
					} else {
						removables.add(0);
					}
				}
				// Rückwärts entfernen, damit die Indizes gültig bleiben
				for (int i = gruppe.size(); i > 0; i--) {
					// Rows marked 0 are removed from frau and rows marked 1 from mann, so mann
					// keeps every non-female row.
					if (removables.get(i - 1) == 0) {
						frau.remove(i - 1);
					} else if (removables.get(i - 1) == 1) {
						mann.remove(i - 1);
					}
				}
				// Shuffling before gruppenDefinieren makes groups random unless sorting by
				// Leistung then reorders them.
				Collections.shuffle(mann);
				Collections.shuffle(frau);

				// With the gender split, the male groups go to the first text area and the female
				// groups to the second.
				gruppenDefinieren(groesse, mann, gtextarea);
				gruppenDefinieren(groesse, frau, gtextarea2);
			} else {
				Collections.shuffle(gruppe);
				gruppenDefinieren(groesse, gruppe, gtextarea);

			}
		} catch (SQLException e) {
			System.err.println("Error: " + e);
		}

	}

	private void gruppenDefinieren(String gruppengroesse, ArrayList<ArrayList<String>> arrList, TextArea ta) {

		// The ascending sort runs after the shuffle, so it replaces the random order when the
		// checkbox is set.
		if (gleistung.isSelected()) {
			// Sortierung der Liste nach Leistung
			System.out.print("Sortieren nach Leistung");
			Collections.sort(arrList,
					new Comparator<ArrayList<String>>() {
				@Override
				public int compare(final ArrayList<String> a, final ArrayList<String> b) {
					// The values at index 5 are compared as integers; a non-numeric value throws
					// NumberFormatException.
					Integer intA = Integer.parseInt(a.get(5));
					Integer intB = Integer.parseInt(b.get(5));
					return intA.compareTo(intB);
				}
			});
		}
		// Without the gender split only one text area is used, so the second is emptied of any
		// older output.
		if (!ggeschlecht.isSelected()) {
			gtextarea2.setText("");
		}
		String gruppenText = "\n";
		int i = 1;
		// i counts the members placed in the current group, plus one, and gruppen is the number of
		// the next group header.
		int gruppen = 2;
		gruppenText += "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 Gruppe 1 \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557\n";
		// Example with size 3 and 7 rows: rows 0 to 2 fill Gruppe 1 and leave i at 4, row 3 starts
		// Gruppe 2 with i reset to 2, rows 4 and 5 fill it, and row 6 opens Gruppe 3, giving sizes
		// 3, 3 and 1.
		for (int j = 0; j < arrList.size(); j++) {

			// The size is parsed on every row; text that is not a number throws
			// NumberFormatException, which the SQLException handler in gruppenBildung does not
			// catch.
			if (i <= Integer.parseInt(gruppengroesse)) {
				gruppenText += "\u2551             " + arrList.get(j).get(1) + "  " + arrList.get(j).get(2) + "  "
						+ arrList.get(j).get(5) + "\n";
				i++;
			} else {
				gruppenText += "\u2560\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 Gruppe " + gruppen + " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2563\n";
				gruppenText += "\u2551             " + arrList.get(j).get(1) + "  " + arrList.get(j).get(2) + "  "
						+ arrList.get(j).get(5) + "\n";
				gruppen++;
				// i becomes 2, not 1, because the row that opened the new group is already
				// counted.
				i = 2;
			}

		}
		// The closing line is written even for an empty list, so no rows give a box with only the
		// Gruppe 1 header.
		gruppenText += "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d\n";

		// Replaces the whole text of the target area, so earlier group output is discarded.
		ta.setText(gruppenText);
	}
}
// -------------------------------------ENDE GRUPPEN------------------------------------------------//
