/*
 * Holds shared app constants: market tab titles, integer codes and one thread pool for background
 * work.
 */
package cyronor.tenx_steel.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Constant {

    public static String tabSynthesis = "综合";
    public static String tabBillet = "钢坯";
    public static String tabChar = "煤焦";
    public static String tabIronOre = "铁矿石";
    public static String tabPipe = "管材";
    public static String tabPlate = "板材";
    public static String tabProfile = "型钢";
    public static String tabScrapAlloy = "废钢/合金";
    public static String tabStrip = "带钢";
    public static String tabThread = "螺纹钢";
    /**
     * Package-private, unlike the other tab titles.
     */
    static String tabWire = "线材";

    public static int ONE_ZERO_ZERO = 100;
    public static int ONE_ZERO_ZERO_ONE = 1001;
    public static int ONE_ZERO_ZERO_TWO = 1002;
    public static int ONE_ZERO_ZERO_THREE = 1003;
    public static int ONE_ZERO_ZERO_FOUR = 1004;
    public static int SUPPLY_SUCCESS = 10010;

    /**
     * Bounded at 128 tasks; it must be declared before the pool, because static fields initialise
     * in order.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    /**
     * With 3 core threads, extra threads up to 5 are created only once the queue is full, and idle
     * extra threads stop after 30 seconds. A task arriving when all 5 are busy and the queue is
     * full is rejected by the default policy.
     */
    public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 30, TimeUnit.SECONDS, sPoolWorkQueue);
}
