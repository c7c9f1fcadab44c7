package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * One drop-down option on a picker wheel: the shown label (cardNo) and the option key (value).
 */
public class CardBean {
    int id;
    String cardNo;
    public String value;

    public CardBean(int id, String cardNo, String value) {
        this.id = id;
        this.cardNo = cardNo;
        this.value = value;
    }

    public String getCardNo() {
        return cardNo;
    }

    /** The wheel shows this text. */
    @Override
    public String toString() {
        return cardNo;
    }
}
