/*
 * Plain holder for one card repair step: its number, its text and an int image value.
 */
package com.fenvavel.client.model;

public class CardRepair {

    private int cardRepairNum;
    private String cardRepairStep;
    /**
     * The accessors for this field are named getGetCardRepairImage and setGetCardRepairImage, and
     * callers must use those exact names.
     */
    private int getCardRepairImage;

    public int getCardRepairNum() {
        return cardRepairNum;
    }

    public void setCardRepairNum(int cardRepairNum) {
        this.cardRepairNum = cardRepairNum;
    }

    public String getCardRepairStep() {
        return cardRepairStep;
    }

    public void setCardRepairStep(String cardRepairStep) {
        this.cardRepairStep = cardRepairStep;
    }

    public int getGetCardRepairImage() {
        return getCardRepairImage;
    }

    public void setGetCardRepairImage(int getCardRepairImage) {
        this.getCardRepairImage = getCardRepairImage;
    }
}
