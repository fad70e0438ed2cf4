/*
 * Starts the JavaFX application, whose first window loads the login view from FXML and shows it
 * under the program title.
 */
package sylevio;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

    @Override
    public void start(Stage primaryStage) throws Exception {
        Parent root = FXMLLoader.load(getClass().getResource("/login/Login.fxml"));
        primaryStage.setTitle("Gruppen Konstellator");
        primaryStage.setScene(new Scene(root));
        primaryStage.show();
    }

    public static void main(String[] args) {
        // launch creates an instance of this class and calls start on the JavaFX thread.
        launch(args);
    }
}
