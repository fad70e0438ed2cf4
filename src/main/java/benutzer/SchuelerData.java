/*
 * Holds one pupil record as seven JavaFX string properties, so a UI can read, change or observe
 * each value. Every column is kept as text, including the id and the numeric-looking Leistung and
 * Jahrgang. The constructor wraps each argument in its own SimpleStringProperty, and the getter,
 * setter and property accessor of a column all work on that one object.
 */
package benutzer;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class SchuelerData {
   /**
    * The properties are final, so setters replace only their values and never the property
    * objects. Anything bound to a property returned by an accessor therefore keeps seeing later
    * changes.
    */
   private final StringProperty sID;
   private final StringProperty sVorname;
   private final StringProperty sNachname;
   private final StringProperty sGeschlecht;
   private final StringProperty sKlasse;
   private final StringProperty sLeistung;
   private final StringProperty sJahrgang;

    /**
     * Arguments come in the order id, Vorname, Nachname, Geschlecht, Klasse, Leistung, Jahrgang. A
     * null argument is stored as a null value.
     */
    public SchuelerData(String sid, String svorname, String snachname, String sgeschlecht, String sklasse, String sleistung, String sjahrgang) {
        this.sID = new SimpleStringProperty(sid);
        this.sVorname = new SimpleStringProperty(svorname);
        this.sNachname = new SimpleStringProperty(snachname);
        this.sGeschlecht = new SimpleStringProperty(sgeschlecht);
        this.sKlasse = new SimpleStringProperty(sklasse);
        this.sLeistung = new SimpleStringProperty(sleistung);
        this.sJahrgang = new SimpleStringProperty(sjahrgang);

    }

    public String getsID() {
        return sID.get();
    }

    /**
     * Returns the live property rather than a copy of its value, so listeners or bindings attached
     * to it follow every setsID call.
     */
    public StringProperty sIDProperty() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID.set(sID);
    }

    public String getsVorname() {
        return sVorname.get();
    }

    public StringProperty sVornameProperty() {
        return sVorname;
    }

    public void setsVorname(String sVorname) {
        this.sVorname.set(sVorname);
    }

    public String getsNachname() {
        return sNachname.get();
    }

    public StringProperty sNachnameProperty() {
        return sNachname;
    }

    public void setsNachname(String sNachname) {
        this.sNachname.set(sNachname);
    }

    public String getsGeschlecht() {
        return sGeschlecht.get();
    }

    public StringProperty sGeschlechtProperty() {
        return sGeschlecht;
    }

    public void setsGeschlecht(String sGeschlecht) {
        this.sGeschlecht.set(sGeschlecht);
    }

    public String getsKlasse() {
        return sKlasse.get();
    }

    public StringProperty sKlasseProperty() {
        return sKlasse;
    }

    public void setsKlasse(String sKlasse) {
        this.sKlasse.set(sKlasse);
    }

    public String getsLeistung() {
        return sLeistung.get();
    }

    public StringProperty sLeistungProperty() {
        return sLeistung;
    }

    public void setsLeistung(String sLeistung) {
        this.sLeistung.set(sLeistung);
    }

    public String getsJahrgang() {
        return sJahrgang.get();
    }

    public StringProperty sJahrgangProperty() {
        return sJahrgang;
    }

    public void setsJahrgang(String sJahrgang) {
        this.sJahrgang.set(sJahrgang);
    }

}
