/*
 * Opens JDBC connections to a database whose URL comes from a system property or a default. On
 * each open it checks for a table named benutzer and, when that table is absent, runs the
 * statements of a bundled schema resource on the new connection. The caller owns each returned
 * connection and must close it.
 */
package dbUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class dbConnection {
    // The JDBC URL can be set with -Ddb.url=...; by default the database is a file in the working directory
    public static final String URL_PROPERTY = "db.url";
    public static final String DEFAULT_URL = "jdbc:sqlite:konstellator.sqlite";

    public static Connection getConnection() throws SQLException {
        // The property is read on every call, so changing it between calls, as the tests do before
        // each test, switches every later connection to another database.
        Connection conn = DriverManager.getConnection(System.getProperty(URL_PROPERTY, DEFAULT_URL));
        // A missing benutzer table marks a fresh database, and only then is the schema run, so a
        // database that already has that table is left as it is.
        try (ResultSet tables = conn.getMetaData().getTables(null, null, "benutzer", null)) {
            if (!tables.next()) {
                createTables(conn);
            }
        }
        return conn;
    }

    // Creates the tables and the starting account from schema.sql
    private static void createTables(Connection conn) throws SQLException {
        String schema;
        try (InputStream in = dbConnection.class.getResourceAsStream("/dbUtil/schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("schema.sql not readable", e);
        }
        try (Statement st = conn.createStatement()) {
            // Each semicolon ends a statement, so the script must not hold one inside a literal or
            // a body; blank pieces, such as whitespace after the last semicolon, are skipped.
            for (String sql : schema.split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        }
    }
}
