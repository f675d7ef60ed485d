/*
 * Container holding three lists, of FirstList, SecondList and ThirdList entries, each null until
 * its setter is called. Getters return the stored list itself instead of a copy. toString prints
 * each list through its elements' toString, so a null list shows as null.
 */
package cyronor.tenx_steel.bean.sms;

import java.util.List;

public class SmsBean {
    private List<SecondList> secondList;
    private List<ThirdList> thirdList;

    private List<FirstList> firstList;

    public List<SecondList> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<SecondList> secondList) {
        this.secondList = secondList;
    }

    public List<ThirdList> getThirdList() {
        return thirdList;
    }

    public void setThirdList(List<ThirdList> thirdList) {
        this.thirdList = thirdList;
    }

    public List<FirstList> getFirstList() {
        return firstList;
    }

    public void setFirstList(List<FirstList> firstList) {
        this.firstList = firstList;
    }

    @Override
    public String toString() {
        return "SmsBean{" +
                "secondList=" + secondList +
                ", thirdList=" + thirdList +
                ", firstList=" + firstList +
                '}';
    }
}
