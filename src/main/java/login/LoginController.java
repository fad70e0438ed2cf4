/*
 * Drives the login window. On start it shows whether a database connection exists, and the login
 * action checks the entered name and password through LoginModel. A successful check closes this
 * window, opens the Benutzer view in a new stage and tells that view's controller to load its
 * pupil data; a failed check only sets a status message.
 */
package login;

import benutzer.BenutzerController;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class LoginController implements Initializable {

    /**
     * Created together with the controller, so the connection is opened before initialize runs.
     * LoginModel ends the process if that fails.
     */
    LoginModel loginModel = new LoginModel();
    @FXML
    private Label loginStatus;

    @FXML
    private Label dbstatus;

    @FXML
    private TextField username;

    @FXML
    private PasswordField password;

    @FXML
    private Button loginButton;

    public void initialize(URL url, ResourceBundle rb) {
        if(loginModel.isDatabaseConnected()){
            dbstatus.setText("Connected.");
        }else{
            dbstatus.setText("not Connected.");
        }
    }

    @FXML
    public void Login(ActionEvent event) {
        try {
            // The user name is lowercased before the check while the password is passed unchanged,
            // so 'Anna' and 'anna' reach the same account. Any exception from here or from
            // benutzerLogin ends in the catch below and is shown in loginStatus.
            if(loginModel.isLogin(username.getText().toLowerCase(),password.getText())){
                Stage stage = (Stage) loginButton.getScene().getWindow();
                stage.close();
                benutzerLogin();
                System.out.println("richtig");
            }else{
                System.out.println("falsch");
                loginStatus.setText("falsches Passwort");
            }
        } catch (Exception e) {
            loginStatus.setText("Fehler: " + e.getMessage());
        }
    }

    public void benutzerLogin() throws SQLException {
        try {
            System.out.println("Benutzerlogin");
            Stage benutzerStage = new Stage();
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/benutzer/Benutzer.fxml"));
            Pane root = loader.load();
            // getController returns the controller only after load has run, so these two calls
            // must stay in this order.
            BenutzerController benutzerController = loader.getController();
            Scene scene = new Scene(root);
            benutzerStage.setScene(scene);
            benutzerStage.setTitle("Gruppen Konstellator");
            benutzerStage.show();
            benutzerController.loadSchuelerData();
        } catch(IOException ex) {
            ex.printStackTrace();
            // The login window is already closed, so it is shown again with the error
            loginStatus.setText("Fehler: " + ex.getMessage());
            ((Stage) loginButton.getScene().getWindow()).show();
        }
    }
}
