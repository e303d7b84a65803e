package net.weltenex.games.makercard.model;

import java.util.List;

import net.weltenex.games.makercard.entities.Card;

/**
 * One uploaded card as stored in the database. createdAt, set at upload, identifies it in the
 * local records of rated and reported cards.
 */
public class UploadItem {
    private Card card;
    private String createdAt;
    private List<Boolean> reportCount;
    private boolean reported;
    private boolean rated;
    private int rateCount;
    private double starAverage;
    private double ratePoint;

    public UploadItem() {
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<Boolean> getReportCount() {
        return reportCount;
    }

    public void setReportCount(List<Boolean> reportCount) {
        this.reportCount = reportCount;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public double getStarAverage() {
        return starAverage;
    }

    public void setStarAverage(double starAverage) {
        this.starAverage = starAverage;
    }

    public void setRatePoint(double ratePoint) {
        this.ratePoint = ratePoint;
    }
}
