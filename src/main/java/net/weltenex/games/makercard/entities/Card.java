/*
 * Plain mutable record of one card design: its theme and theme type, name, category, rank, type,
 * star count, image, title, description, attack, defence, image path and your_name. It is
 * Serializable, so a whole card can travel as an Intent extra, as the showcase list does when
 * copying a card into a new MainActivity. Each field has a getter and a setter, and no method
 * checks or links the values.
 */
package net.weltenex.games.makercard.entities;

import java.io.Serializable;

public class Card implements Serializable {
    private String theme;
    private String theme_type;
    private String card_name;
    private String card_category;
    private int rank;
    private String card_type;
    private int star;
    private String card_img;
    private String card_tit;
    private String card_desc;
    /**
     * Attack and defence are kept as text, not numbers, so any string the user typed is stored as
     * is.
     */
    private String atk;
    private String def;
    /**
     * Used by the showcase list as the URL to load the card image from and as the source to
     * download when sharing.
     */
    private String card_path;
    private String your_name;

    public String getYour_name( ) {
        return your_name;
    }

    public void setYour_name(String your_name) {
        this.your_name = your_name;
    }

    /**
     * Leaves every String field null and both ints zero until setters fill them in.
     */
    public Card(){

    }

    public String getTheme_type() {
        return theme_type;
    }

    public void setTheme_type(String theme_type) {
        this.theme_type = theme_type;
    }

    public String getTheme( ) {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_category() {
        return card_category;
    }

    public void setCard_category(String card_category) {
        this.card_category = card_category;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getCard_img() {
        return card_img;
    }

    public void setCard_img(String card_img) {
        this.card_img = card_img;
    }

    public String getCard_tit() {
        return card_tit;
    }

    public void setCard_tit(String card_tit) {
        this.card_tit = card_tit;
    }

    public String getCard_desc() {
        return card_desc;
    }

    public void setCard_desc(String card_desc) {
        this.card_desc = card_desc;
    }

    public String getAtk() {
        return atk;
    }

    public void setAtk(String atk) {
        this.atk = atk;
    }

    public String getDef( ) {
        return def;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public String getCard_path() {
        return card_path;
    }

    public void setCard_path(String card_path) {
        this.card_path = card_path;
    }

    /**
     * Sets all fourteen fields in declaration order; the caller must pass them in that order,
     * since most are Strings and a swap still compiles.
     */
    public Card(String theme, String theme_type, String card_name, String card_category, int rank, String card_type, int star, String card_img, String card_tit, String card_desc, String atk, String def, String card_path,String your_name) {
        this.theme = theme;
        this.theme_type = theme_type;
        this.card_name = card_name;
        this.card_category = card_category;
        this.rank = rank;
        this.card_type = card_type;
        this.star = star;
        this.card_img = card_img;
        this.card_tit = card_tit;
        this.card_desc = card_desc;
        this.atk = atk;
        this.def = def;
        this.card_path = card_path;
        this.your_name = your_name;
    }
}
