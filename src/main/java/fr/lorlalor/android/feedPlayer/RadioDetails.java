/*
 * Carries the ten text fields of one station's details: a site address, its altitude, the
 * station's postal address and a logo path. ParserDetailsXMLHandler fills it from XML, and
 * RadioDetailsActivity turns it into the site and radio sections of its screen. Each field stays
 * null until its tag is parsed, and a tag with no text gives an empty string.
 */
package fr.lorlalor.android.feedPlayer;

public class RadioDetails {
    private String siteAdresse1;
    private String siteAdresse2;
    private String siteCodePostal;
    private String siteCommune;
    /**
     * Number text; the screen appends " m" to show it in metres.
     */
    private String altitude;
    private String radioAdresse1;
    private String radioAdresse2;
    private String radioCodePostal;
    private String radioCommune;
    /**
     * A path appended straight to the details host to form the logo URL.
     */
    private String logo;

    public String getSiteAdresse1() { return siteAdresse1; }
    public void setSiteAdresse1(String siteAdresse1) { this.siteAdresse1 = siteAdresse1; }
    public String getSiteAdresse2() { return siteAdresse2; }
    public void setSiteAdresse2(String siteAdresse2) { this.siteAdresse2 = siteAdresse2; }
    public String getSiteCodePostal() { return siteCodePostal; }
    public void setSiteCodePostal(String siteCodePostal) { this.siteCodePostal = siteCodePostal; }
    public String getSiteCommune() { return siteCommune; }
    public void setSiteCommune(String siteCommune) { this.siteCommune = siteCommune; }
    public String getAltitude() { return altitude; }
    public void setAltitude(String altitude) { this.altitude = altitude; }
    public String getRadioAdresse1() { return radioAdresse1; }
    public void setRadioAdresse1(String radioAdresse1) { this.radioAdresse1 = radioAdresse1; }
    public String getRadioAdresse2() { return radioAdresse2; }
    public void setRadioAdresse2(String radioAdresse2) { this.radioAdresse2 = radioAdresse2; }
    public String getRadioCodePostal() { return radioCodePostal; }
    public void setRadioCodePostal(String radioCodePostal) { this.radioCodePostal = radioCodePostal; }
    public String getRadioCommune() { return radioCommune; }
    public void setRadioCommune(String radioCommune) { this.radioCommune = radioCommune; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
}
