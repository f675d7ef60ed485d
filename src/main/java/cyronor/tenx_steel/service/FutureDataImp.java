/*
 * Turns raw comma-separated futures quote lines into FutureBean objects, one per input string, in
 * input order. Each line is split and its fields are copied by fixed position. The position
 * change, the absolute price change and the percentage change are then computed from those fields.
 * When the type argument is "1", the first bean whose name contains "主力" is moved to the front of
 * the list.
 */
package cyronor.tenx_steel.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.bean.FutureBean;

public class FutureDataImp implements IFutureData {

    @Override
    public List<FutureBean> resetList(List<String> list, String type) {
        List<FutureBean> futureBeanList = new ArrayList<>();
            for(String data : list) {
                // Fields are read up to index 17, so each line needs at least 18 comma-separated
                // fields or an ArrayIndexOutOfBoundsException is thrown. split also drops trailing
                // empty fields, which shortens the array. Index 4 is never read.
                String[] datas = data.split(",");
                FutureBean futureBean = new FutureBean();
                futureBean.setDate(datas[0]);
                futureBean.setNameCode(datas[1]);
                futureBean.setYesterdayPosition(datas[2]);                  //昨持仓量
                futureBean.setName(datas[3]);
                futureBean.setOpeningPrice(datas[5]);                       //今开
                futureBean.setHighestPrice(datas[6]);                       //最高
                futureBean.setLowestPrice(datas[7]);                        //最低
                futureBean.setYesterdayOpeningPrice(datas[8]);              //昨开
                futureBean.setBuyPrice(datas[9]);                           //买价
                futureBean.setSalePrice(datas[10]);                         //卖价
                futureBean.setNewestPrice(datas[11]);                       //最新
                futureBean.setClosePrice(datas[12]);                        //收盘
                futureBean.setYesterdayClosePrice(datas[13]);               //昨结
                futureBean.setBuyCount(datas[14]);                          //买量
                futureBean.setSaleCount(datas[15]);                         //卖量
                futureBean.setPositionCount(datas[16]);                     //持仓量
                futureBean.setDealCount(datas[17]);                         //成交量

                // A yesterday position of "--" carries "--" through to the change. Otherwise both
                // values must parse as numbers or Double.valueOf throws NumberFormatException. For
                // example, 1500 against 1200 stores "300.0".
                if(!futureBean.getYesterdayPosition().equals("--")) {
                    Double dayUpPosition = Double.valueOf(futureBean.getPositionCount()) -Double.valueOf(futureBean.getYesterdayPosition());
                    // new BigDecimal(double) keeps the exact binary value, so truncation can drop
                    // a unit. For example, 0.3 minus 0.1 is 0.19999999999999998 as a double and is
                    // stored as "0.19".
                    double dayUpPosition_ = new BigDecimal(dayUpPosition).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                    futureBean.setDayUpPosition(String.valueOf(dayUpPosition_));
                } else
                    futureBean.setDayUpPosition("--");

                //计算涨跌
                // This is the percentage change against yesterday's close. For example, newest
                // 3520 and close 3500 give 20 and 0.5714…, stored as "+0.57%". A zero close makes
                // the division below throw ArithmeticException.
                // Both values use BigDecimal.ROUND_DOWN, so both are truncated toward zero, the
                // same as the position change above.
                BigDecimal zhangDieEExact = new BigDecimal(futureBean.getNewestPrice().trim()).subtract(new BigDecimal(futureBean.getYesterdayClosePrice().trim()));
                double zhangdieFu_ = zhangDieEExact.multiply(BigDecimal.valueOf(100)).divide(new BigDecimal(futureBean.getYesterdayClosePrice().trim()), 2, BigDecimal.ROUND_DOWN).doubleValue();
                double zhangDieE_ = zhangDieEExact.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();

                // String.valueOf on the double drops the scale's trailing zeros, so a change of
                // 20.00 is stored as "20.0".
                if (zhangDieE_<0) {
                    futureBean.setZhangDieE(String.valueOf(zhangDieE_));
                } else {
                    futureBean.setZhangDieE(String.valueOf(zhangDieE_));
                }
                // The plus sign follows the truncated change, not the exact one. A change of 0.004
                // truncates to 0.0, so its percentage is written without "+". Negative values
                // already carry "-": for example, -15 against 3500 gives "-0.42%".
                if (zhangDieE_>0) {
                    futureBean.setZhangDieFu("+" + String.valueOf(zhangdieFu_) + "%");
                } else {
                    futureBean.setZhangDieFu(String.valueOf(zhangdieFu_) + "%");
                }

               futureBeanList.add(futureBean);
            }
            // type must not be null, since equals is called on it. Only the first matching bean
            // moves, and the other beans keep their relative order.
            if(type.equals("1")){
                for(FutureBean futureBean:futureBeanList){
                    if(futureBean.getName().contains("主力")){
                        // The break right after changing the list is required, because continuing
                        // a for-each loop over a modified ArrayList throws
                        // ConcurrentModificationException.
                        futureBeanList.remove(futureBean);
                        futureBeanList.add(0,futureBean);
                        break;
                    }
                }
            }

        return futureBeanList;
    }
}
