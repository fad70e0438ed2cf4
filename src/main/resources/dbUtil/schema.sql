CREATE TABLE IF NOT EXISTS benutzer (
    benutzername TEXT PRIMARY KEY,
    passwort TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS schueler (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    vorname TEXT,
    nachname TEXT,
    geschlecht TEXT,
    klasse TEXT,
    leistung INTEGER,
    jahrgang TEXT
);

-- Starting account, user names are stored in lower case
INSERT INTO benutzer (benutzername, passwort) VALUES ('lehrer', 'lehrer');
