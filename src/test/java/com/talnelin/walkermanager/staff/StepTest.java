/*
 * Drives the step ranking and step history screens against the server object from ServerTestBase,
 * logged in as one staff number. The ranking test seeds that number's steps in the server's home
 * section, opens StepRankActivity and reads rows from its first and third fragment pages by
 * binding them through their adapters. The history test predicts yesterday's row from the staff
 * section's week array, pages with onLoadMore until the server has no more, then returns a
 * seven-day range from the date chooser.
 */
package com.talnelin.walkermanager.staff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.DateChoiceActivity;
import com.talnelin.walkermanager.activity.StepRankActivity;
import com.talnelin.walkermanager.activity.StepRankHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import server.HomeCommands;
import server.StaffCommands;

/** Step ranking today and history. */
public class StepTest extends ServerTestBase {

    /** Row i of a ranking page, bound by its adapter. */
    private static RecyclerView.ViewHolder rankRow(RecyclerView list, int i) {
        // Builds a fresh holder of row i's view type and binds it directly, so any row can be read
        // without the RecyclerView laying it out; the unchecked cast only fixes the holder type.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /**
     * Throws if id is absent from the row or is not a TextView.
     */
    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void rankingShowsMyPlaceInTheStationTheCompanyAndAll() {
        loginAs("13800000001");
        // Seeded before the activity is built so the ranking it fetches includes 10000 steps for
        // this number.
        server.data().section("home", HomeCommands.HomeData.class).steps.put("13800000001", 10000);
        StepRankActivity rank = Robolectric.buildActivity(StepRankActivity.class).setup().get();
        List<Fragment> pages = ReflectionHelpers.getField(rank, "fragments");
        // Waits until the list holds three pages and pages one and three have views, since their
        // lists are read below.
        waitFor(() -> pages.size() == 3 && pages.get(0).getView() != null && pages.get(2).getView() != null);
        assertEquals("分部", ((TextView) rank.findViewById(R.id.steprank_terminal_bt)).getText().toString());

        RecyclerView station = pages.get(0).getView().findViewById(R.id.fragment_step_rv);
        // One leading row for the logged-in user plus four ranked rows; row 0 is that own row and
        // row 1 the first ranked one.
        assertEquals(1 + 4, station.getAdapter().getItemCount());
        RecyclerView.ViewHolder me = rankRow(station, 0);
        assertEquals("第3名", text(me, R.id.steprank_myranking_tv));
        assertEquals("我（张伟）", text(me, R.id.steprank_name_tv));
        assertEquals("10000", text(me, R.id.steprank_step_tv));
        assertEquals("杨磊", text(rankRow(station, 1), R.id.steprank_name_tv));
        RecyclerView all = pages.get(2).getView().findViewById(R.id.fragment_step_rv);
        // The third page has the same own row at index 0 but two more ranked rows than the first.
        assertEquals(1 + 6, all.getAdapter().getItemCount());
        assertEquals("第4名", text(rankRow(all, 0), R.id.steprank_myranking_tv));

        rank.findViewById(R.id.title_right_ib).performClick();
        assertEquals(StepRankHistoryActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyPagesThroughMyDailyStepsAndTakesADateRange() {
        loginAs("13800000001");
        StepRankHistoryActivity history = Robolectric.buildActivity(StepRankHistoryActivity.class).setup().get();
        ListView list = history.<XPullToRefreshListView>findViewById(R.id.rank_detail_list).getRefreshableView();
        // Header rows are subtracted from the adapter count throughout, so 20 is the first page of
        // data rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 20);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        int[] week = server.data().section("staff", StaffCommands.StaffData.class).steps.get("13800000001");
        android.view.View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(yesterday.format(DateTimeFormatter.ofPattern("MM/dd")), ((TextView) first.findViewById(R.id.step_date)).getText().toString());
        // getDayOfWeek() counts Monday as 1 and Sunday as 7, so subtracting 1 indexes the week
        // array from 0: a Wednesday gives week[2].
        assertEquals(String.valueOf(week[yesterday.getDayOfWeek().getValue() - 1]),
                ((TextView) first.findViewById(R.id.step_count)).getText().toString());

        // 默认30天：第二页10条，再往后没有了
        history.onLoadMore();
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 30);
        // A third load after 30 rows gets nothing further and only shows the toast.
        history.onLoadMore();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        history.findViewById(R.id.rank_time_ll).performClick();
        ShadowActivity.IntentForResult choice = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(DateChoiceActivity.class.getName(), choice.intent.getComponent().getClassName());
        assertEquals(4, choice.intent.getIntExtra("DataCode", 0));
        LocalDate from = yesterday.minusDays(6);
        // 51 is the result code handed back with the chosen range, given as ISO dates by
        // LocalDate.toString().
        shadowOf(history).receiveResult(choice.intent, 51,
                new Intent().putExtra("beginTime", from.toString()).putExtra("endTime", yesterday.toString()));
        // from is six days before yesterday and both ends count, so the reloaded list holds 7
        // rows.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 7);
        DateTimeFormatter label = DateTimeFormatter.ofPattern("MM月dd日");
        assertEquals(from.format(label) + " - " + yesterday.format(label),
                ((TextView) history.findViewById(R.id.rank_time_tv)).getText().toString());
    }
}
