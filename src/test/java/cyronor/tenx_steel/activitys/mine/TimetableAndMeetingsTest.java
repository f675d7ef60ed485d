/*
 * Checks two screens whose lists are asserted right after one idle of the main looper, with no
 * TestServer.waitFor, so both lists must already be filled when the screen opens. The permission
 * timetable must show five rows with the texts of the first row. The meeting list must hold seven
 * entries, and its second entry leads to a details screen whose sign-up button opens the
 * participation screen. Each test calls TestServer.get() before opening anything, so the server is
 * running for any images the screens load.
 */
package cyronor.tenx_steel.activitys.mine;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission timetable and the meetings show fixed lists (the code asks no server); their
 * images still go to the stand-in, which is the JVM's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableAndMeetingsTest {

    @Test
    public void permissionTimetableListsItsRows() {
        TestServer.get();
        PermissionScheduleActivity activity = Screens.open(PermissionScheduleActivity.class);
        // Idling runs the layout work the RecyclerView has posted. Without it, getChildAt(0) below
        // can return null because no row has been bound yet.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.permissionRecyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("监测预警-螺纹钢", text(row, R.id.permissionName));
        assertEquals("您的VIP剩余时间:1年2个月12天", text(row, R.id.Content));
        assertEquals("截止日期:2018年9月30日", text(row, R.id.Deadline));
        assertEquals("累计时长:3年2个月23天", text(row, R.id.CumulativeDuration));
    }

    @Test
    public void aMeetingOpensItsDetailsAndTheSignUpScreen() {
        TestServer.get();
        MeetingActivity meetings = Screens.open(MeetingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) meetings.findViewById(R.id.meetingRecyclerView);
        assertEquals(7, list.getAdapter().getItemCount());

        // The row at index 1 is clicked, not index 0. The details title asserted below belongs to
        // that second entry.
        Screens.click(list.getChildAt(1));
        Intent details = Screens.started(meetings, MeetingDetailsActivity.class);
        // The details screen is built from the very intent the meeting list started, so the extras
        // the row put in reach it as they would in the app.
        MeetingDetailsActivity meeting = Screens.open(MeetingDetailsActivity.class, details);
        assertEquals("钢坯俱乐部2017年度第12期会议召开在即", text(meeting.getWindow().getDecorView(), R.id.top_title));

        Screens.click(meeting, R.id.Sign_up);
        Intent signUp = Screens.started(meeting, ParticipationActivity.class);
        ParticipationActivity participation = Screens.open(ParticipationActivity.class, signUp);
        assertEquals("报名参会", text(participation.getWindow().getDecorView(), R.id.top_title));
    }

    /**
     * The cast is unchecked, so an id that is absent under parent, or that is not a TextView,
     * fails with an exception rather than an assertion message.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
