/*
 * Holds one band: an int number, a text description and a list of Feed objects that starts empty.
 * getObjets hands out the live list, so callers adding to it change this Bande, while setObjets
 * swaps the list reference itself.
 */
package fr.lorlalor.android.feedPlayer;

import java.util.ArrayList;

public class Bande {

    private int band;
    private String descband;
    private ArrayList<Feed> objets;

    public Bande(int band, String descband) {
        this.band = band;
        this.descband = descband;
        this.objets = new ArrayList<Feed>();
    }

    public int getBand() {
        return band;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public String getDescBand() {
        return descband;
    }

    public void setDescBand(String descband) {
        this.descband = descband;
    }

    public ArrayList<Feed> getObjets() {
        return objets;
    }

    public void setObjets(ArrayList<Feed> objets) {
        this.objets = objets;
    }


}
