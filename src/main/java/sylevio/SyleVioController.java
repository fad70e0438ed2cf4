/*
 * Backs the edit form for one pupil. The caller fills the public fields and calls setInputs to
 * copy them into the text fields and sliders. The submit action writes the form back to the
 * schueler row whose id is in the id field. Geschlecht travels through a slider: setInputs maps
 * the text to 0 or 10, and updateSchueler maps the slider back to M or W. benutzerController must
 * be set before submitting, because a successful update calls it.
 */
package sylevio;

import benutzer.BenutzerController;

import dbUtil.dbConnection;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class SyleVioController implements Initializable {

    public String id;
    public String vorname;
    public String nachname;
    public String geschlecht;
    public String klasse;
    public double leistung;
    public String jahrgang;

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
    private Button ssubmit;

    private dbConnection dc;

    public BenutzerController benutzerController;

    public void initialize(URL url, ResourceBundle rb) {
        dc = new dbConnection();
    }

    @FXML
    public void setInputs(){
        System.out.println(id+" - "+vorname+" - "+nachname+" - "+geschlecht+" - "+klasse+" - "+leistung+" - "+jahrgang);
        svorname.setText(vorname);
        snachname.setText(nachname);
        // geschlecht must be non-null here. For "m" the comparison gives 12, so the slider goes to
        // 0; an empty string gives -1 and also lands at 0.
        double geschlechti = 0.0;
        // 'w' is 22 above 'a', so a value starting with "w" moves the slider to 10
        if(geschlecht.toLowerCase().compareTo("a") == 22){
            geschlechti = 10.0;
            System.out.println("22 "+geschlechti);
        }else{
            geschlechti = 0.0;
            System.out.println("12 "+geschlechti);
        }
        sgeschlecht.setValue(geschlechti);
        sklasse.setText(klasse);
        sleistung.setValue(leistung);
        sjahrgang.setText(jahrgang);

        System.out.println(id+" - "+vorname+" - "+nachname+" - "+geschlecht+" - "+klasse+" - "+leistung+" - "+jahrgang);
    }

    @FXML
    private void updateSchueler(ActionEvent event){
        String sqlUpdate = "UPDATE schueler SET vorname = ?,nachname = ?,geschlecht = ?,leistung = ?,klasse = ?,jahrgang = ? WHERE id = ?";

        try (Connection conn = dbConnection.getConnection()) {
            PreparedStatement stmt = conn.prepareStatement(sqlUpdate);
            stmt.setString(1, svorname.getText());
            stmt.setString(2, snachname.getText());
            String geschl = "M";
            // The slider value is truncated before the test. 4.9 becomes 4 and stores "M", while
            // 5.0 or 7.8 become 5 or 7 and store "W", so the 0 and 10 set by setInputs round-trip
            // unchanged.
            if((int)sgeschlecht.getValue()>=5){
                geschl = "W";
            }else{
                geschl = "M";
            }
            stmt.setString(3, geschl);
            // Leistung is truncated as well, so a slider at 3.7 is stored as 3. Klasse is
            // uppercased, so "5a" is stored as "5A".
            stmt.setInt(4, (int) sleistung.getValue());
            stmt.setString(5, sklasse.getText().toUpperCase());
            stmt.setString(6, sjahrgang.getText());
            stmt.setString(7, id);
            stmt.execute();
            stmt.close();

            System.out.println(svorname.getText());
            System.out.println(snachname.getText());
            System.out.println(geschl);
            System.out.println((int) sleistung.getValue());
            System.out.println(sklasse.getText());
            System.out.println(sjahrgang.getText());

            // The window closes only after the statement and both calls on benutzerController
            // complete. An SQLException from any of them skips the close, prints the trace and
            // leaves the form open.
            Stage stage = (Stage) ssubmit.getScene().getWindow();

            benutzerController.loadSchuelerData();
            benutzerController.refreshKlassenData();

            stage.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



}
