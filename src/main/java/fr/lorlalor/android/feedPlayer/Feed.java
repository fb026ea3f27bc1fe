package fr.lorlalor.android.feedPlayer;

/**
 * One station of the listing, or one error entry (band "ERROR" with its message). Every field is
 * the raw trimmed text of its tag. Each Feed gets its own id when it is created.
 */
public class Feed {
    private static long lastId = 0;

    private final long id;
    private String radio;
    private String freq;
    private String band;
    private String level;
    private String wiki;
    private String inseeSite;
    private String codeSite;
    private String codeAdresse;
    private String error;

    public Feed() {
        this.id = ++lastId;
    }

    public long getId() { return id; }
    public String getRadio() { return radio; }
    public void setRadio(String radio) { this.radio = radio; }
    public String getFreq() { return freq; }
    public void setFreq(String freq) { this.freq = freq; }
    public String getBand() { return band; }
    public void setBand(String band) { this.band = band; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public void setWiki(String wiki) { this.wiki = wiki; }
    public void setInseeSite(String inseeSite) { this.inseeSite = inseeSite; }
    public String getCodeSite() { return codeSite; }
    public void setCodeSite(String codeSite) { this.codeSite = codeSite; }
    public String getCodeAdresse() { return codeAdresse; }
    public void setCodeAdresse(String codeAdresse) { this.codeAdresse = codeAdresse; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }
}
