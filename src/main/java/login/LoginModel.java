/*
 * Opens a database connection for each instance and checks login credentials against the benutzer
 * table. If no connection can be obtained, the constructor prints the error and ends the process
 * with status 1.
 */
package login;

import dbUtil.dbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoginModel {
    Connection connection;

    public LoginModel(){
        try{
            this.connection = dbConnection.getConnection();
        }catch (SQLException ex){
            ex.printStackTrace();
        }
        if(this.connection == null){
            System.exit(1);
        }
    }

    public boolean isDatabaseConnected(){
        if(this.connection != null){
            return true;
        }else{
            return false;
        }
    }

    public boolean isLogin(String user,String pass) throws SQLException{
        System.out.println("checking");
        PreparedStatement pr = null;
        ResultSet rs = null;
        String sql = "SELECT * FROM benutzer where benutzername = ? and passwort = ?";

        try{
            pr = this.connection.prepareStatement(sql);
            pr.setString(1,user);
            pr.setString(2,pass);
            rs = pr.executeQuery();
            // A match needs at least one row with both the given name and password. The row
            // contents are not read; only whether a row exists matters.
            if(rs.next()){
                return true;
            }else{
                return false;
            }
        }finally {
            if(pr != null) pr.close();
            if(rs != null) rs.close();
        }
    }
}
