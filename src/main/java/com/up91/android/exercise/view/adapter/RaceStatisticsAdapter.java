/*
 * Drives a RecyclerView of race results: one summary row for the RaceStatistics, one row per
 * catalog statistic, and optionally an advertisement banner. setStatistics fills a mixed object
 * list, and getItemViewType types each entry by its class and position. onCreateViewHolder
 * inflates the matching layout, the holder looks up only that layout's views, and onBindViewHolder
 * fills summary or catalog rows. Ad entries are inserted later through addAdvertisement or
 * addAdResult, whose payloads are kept in fields and applied when the banner row is created;
 * clearAds drops both.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.customview.ScoreDistributeView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;
import com.up91.android.exercise.service.model.race.RaceStatistics;

import java.util.ArrayList;
import java.util.List;

public class RaceStatisticsAdapter extends RecyclerView.Adapter<RaceStatisticsAdapter.StatisticsViewHolder> {

    private Context context;
    /**
     * Holds the RaceStatistics at index 0, then its CatalogStat entries, then any ad entries. It
     * stays null until setStatistics runs, so getItemCount and the add methods need that call
     * first.
     */
    private List<Object> items;
    /**
     * The values 0 and 1 are also tested as literals in the StatisticsViewHolder constructor, so
     * they must stay in step.
     */
    private final int viewTypeResult = 0;
    private final int viewTypeCatalog = 1;
    private boolean hasCatalogStats = true;
    private final int viewTypeBanner = 2;
    private Advertisement advertisement;
    private AdResDealResult adResult;
    /**
     * Race start and end in epoch milliseconds, both zero until setStatistics parses them.
     * bindResult shows the race duration only when both are non-zero.
     */
    private long beginTime;
    private long endTime;
    private int maxAdCount = 3;
    private int defaultTextSize = 16;

    public RaceStatisticsAdapter(Context context) {
        this.context = context;
    }

    public void setStatistics(RaceStatistics statistic) {
        // A non-empty list is cleared in place, otherwise a new one is made. The statistics always
        // go first, so position 0 is the summary row.
        if (items != null && items.size() > 0) {
            items.clear();
        } else {
            items = new ArrayList<Object>();
        }
        items.add(statistic);
        if (statistic.getCatalogStats() != null && statistic.getCatalogStats().size() > 0) {
            items.addAll(statistic.getCatalogStats());
        } else {
            // With no catalog stats the flag goes false, and onBindViewHolder then hides the
            // knowledge-point heading on the summary row.
            hasCatalogStats = false;
        }

        if (statistic.getBeginTime() != null || statistic.getEndTime() != null) {
            beginTime = DateTimeUtils.parseJsonDate(statistic.getBeginTime()).getTime();
            endTime = DateTimeUtils.parseJsonDate(statistic.getEndTime()).getTime();
        }
    }

    @Override
    public StatisticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatisticsViewHolder holder;
        // Catalog and result rows only inflate here. The banner row also configures its ads at
        // creation time, from whichever payload fields are set.
        if(viewType == viewTypeCatalog) {
            View catalogView = LayoutInflater.from(context).inflate(R.layout.knowledge_point_analysys_item, parent, false);
            holder = new StatisticsViewHolder(catalogView, viewType);
        } else if(viewType == viewTypeBanner) {
            View adView = LayoutInflater.from(context).inflate(R.layout.ad_banner, parent, false);
            AdView universalAdView=(AdView)adView.findViewById(R.id.ad_bander);
            AdWebView adWebView=(AdWebView)adView.findViewById(R.id.third_ad_banner);
            if(advertisement != null) {
                universalAdView.showItems(advertisement.getItems(), maxAdCount);
                universalAdView.setVisibility(View.VISIBLE);
                adWebView.setVisibility(View.GONE);
            }
            // This check runs second, so when both payloads are set the third-party web banner is
            // the one left visible.
            if(adResult != null) {
                adWebView.showAds(adResult, maxAdCount);
                adWebView.setVisibility(View.VISIBLE);
                universalAdView.setVisibility(View.GONE);
            }
            holder = new StatisticsViewHolder(adView, viewType);
        } else {
            View resultView = LayoutInflater.from(context).inflate(R.layout.ability_analysys_data, parent, false);
            holder = new StatisticsViewHolder(resultView, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final StatisticsViewHolder holder, final int position) {
        //      没有数据，就隐藏
        if(!hasCatalogStats && holder.knowledgeAnalysisView != null) {
            holder.knowledgeAnalysisView.setVisibility(View.GONE);
        }
        // If the final entry is an Integer it is skipped, and the divider is hidden on the row
        // before it. Example: with items [statistics, A, B], lastPosition is 2 and B's divider is
        // hidden.
        int lastPosition = items.get(items.size() -1) instanceof Integer ? items.size() - 2 : items.size() - 1;

        final Object item = items.get(position);
        if(item instanceof CatalogStat) {
            CatalogStat stat = (CatalogStat)item;
            holder.catalogName.setText(stat.getCatalogName());
            holder.subjectCount.setText(stat.getQuestionCount() + "");
            holder.avgCorrectRate.setText(AppUtils.formatPercent((stat.getAvgCorrectRate()), 0));
            holder.myCorrectRate.setText(AppUtils.formatPercent((stat.getUserCorrectRate()), 0));
            // Equal rates count as an up arrow.
            if(stat.getUserCorrectRate() >= stat.getAvgCorrectRate()) {

                holder.arrowIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_arrow_up));
            } else {
                holder.arrowIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_arrow_down));
            }
            if(position == lastPosition) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
        } else if(!(item instanceof String)) {
            RaceStatistics statistics = (RaceStatistics)item;
            bindResult(holder,statistics);
        }

    }

    /**
     * 赛后结果
     * @param holder
     * @param statistics
     */
    private void bindResult(final StatisticsViewHolder holder, final RaceStatistics statistics) {
        int myRank = statistics.getUserPosition();
        int joinCount = statistics.getJoinCount();
        // The cast makes this floating-point division. Example: joinCount 200 and position 10 give
        // 190/200 = 0.95. A joinCount of 0 gives NaN or an infinity.
        double surpassRate = (double)(joinCount - myRank)/joinCount;

        holder.resultIcon.setImageResource(getResultIcon(surpassRate));
        String rateStr = AppUtils.formatPercent(surpassRate, 0);

        holder.surpassCountView.setText(String.format(context.getString(R.string.surpass_user_count), rateStr));
        holder.correctCountView.setText(statistics.getUserCorrectCount() + "");
        holder.totalSubjectView.setText(statistics.getTotalQuestionCount() + "");
        holder.answerTimeView.setText(AppUtils.formatDuration(statistics.getUserCostSeconds()));
        if(beginTime != 0 && endTime != 0) {
            // The millisecond span becomes whole seconds, so 90,500 ms is shown as 90 seconds.
            holder.raceTimeView.setText(AppUtils.formatDuration((long) (int) ((endTime - beginTime) / 1000)));
        }

        // Shown to one decimal place, while the catalog rows use none.
        holder.myAccuracyView.setText(AppUtils.formatPercent((double)statistics.getUserCorrectCount()/statistics.getTotalQuestionCount(), 1));
        holder.avgAccuracyView.setText(String.format(context.getString(R.string.avg), AppUtils.formatPercent(statistics.getAvgCorrectRate(), 1)));
        holder.myRankView.setText(statistics.getUserPosition() + "");
        holder.totalCountView.setText(String.format(context.getString(R.string.total_subject), statistics.getJoinCount(), statistics.getAdditionalCount()));
        final List<Area> areas = statistics.getAreaList();
        // The chart reads areas 0 to 3, so it is drawn only when at least four entries are
        // present.
        if(areas != null && areas.size() > 3) {
            //延迟200毫秒后绘制分数分布图
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // rank is the share of participants behind the user: position 10 of 200 gives
                    // 1 - 0.05 = 0.95. With no participants, the fixed fallback 0.67 is used.
                    float rank = statistics == null || statistics.getJoinCount() <= 0 ? 0.67f : 1 - (statistics.getUserPosition()* 1.0f / statistics.getJoinCount());
                    double correctRate = ((double)statistics.getUserCorrectCount()/statistics.getTotalQuestionCount());
                    // The first four areas are passed in order, together with the participant
                    // count, the score band from toScoreDistribute and rank.
                    holder.scoreView.showDistribution(statistics.getJoinCount(), areas.get(0).getCount(),
                            areas.get(1).getCount(),
                            areas.get(2).getCount(),
                            areas.get(3).getCount(),
                            toScoreDistribute(correctRate),
                            rank);
                }
            }, 200);
        }
        // Shown when every question was answered correctly.
        if (statistics.getUserCorrectCount() == statistics.getTotalQuestionCount()) {
            holder.allCorrectIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps the correct rate to a score band by descending thresholds: 1 is SCORE_PERFECT, 0.8 up
     * to 1 is SCORE_100, 0.6 up to 0.8 is SCORE_80, 0.4 up to 0.6 is SCORE_60 and below 0.4 is
     * SCORE_40. Example: 15 of 20 correct is 0.75, giving SCORE_80. A rate that matches no test
     * reaches the final SCORE_100, for example NaN from zero questions or a value above 1.
     */
    private ScoreDistributeView.ScoreDistribute toScoreDistribute(double correctRate){
        return correctRate == 1 ? ScoreDistributeView.ScoreDistribute.SCORE_PERFECT :
            (correctRate < 1 && correctRate >= 0.8) ? ScoreDistributeView.ScoreDistribute.SCORE_100 :
                (correctRate < 0.8 && correctRate >= 0.6) ? ScoreDistributeView.ScoreDistribute.SCORE_80 :
                    (correctRate < 0.6 && correctRate >= 0.4) ? ScoreDistributeView.ScoreDistribute.SCORE_60 :
                        (correctRate < 0.4) ? ScoreDistributeView.ScoreDistribute.SCORE_40 : ScoreDistributeView.ScoreDistribute.SCORE_100;

    }

    /**
     * Grades the share of participants the user surpassed: at least 0.95 gives the S icon, at
     * least 0.80 the A, 0.60 the B and 0.40 the C. Anything lower gets the D, including NaN or
     * negative values. Example: 0.95 from rank 10 of 200 gives S.
     */
    private int getResultIcon(double surpassRate) {
        return surpassRate >= 0.95 ? ThemeUtil.getThemeAttrResId(R.attr.ic_result_s)
                : (0.95 > surpassRate && surpassRate >= 0.80) ? ThemeUtil.getThemeAttrResId(R.attr.ic_result_a)
                : (0.80 > surpassRate && surpassRate >= 0.60) ? ThemeUtil.getThemeAttrResId(R.attr.ic_result_b)
                : (0.60 > surpassRate && surpassRate >= 0.40) ? ThemeUtil.getThemeAttrResId(R.attr.ic_result_c) : ThemeUtil.getThemeAttrResId(R.attr.ic_result_d);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A String counts as the banner only when it is the last entry; a String anywhere else
        // gets the result type.
        return items.get(position) instanceof CatalogStat ? viewTypeCatalog :
                items.get(position) instanceof String && position ==  (items.size() - 1) ? viewTypeBanner : viewTypeResult;
    }

    /**
     * Inserts an ad entry at the given position and keeps its payload for onCreateViewHolder. The
     * entry becomes a banner row only if it ends up last.
     */
    public void addAdvertisement(Object item, int position, Advertisement advertisement) {
        this.advertisement = advertisement;
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addAdResult(Object item, int position, AdResDealResult adResult) {
        this.adResult = adResult;
        this.items.add(position, item);
        // This redraws the whole list, whereas addAdvertisement notifies a single insertion.
        notifyDataSetChanged();
    }

    public void clearAds() {
        advertisement = null;
        adResult = null;
        // Each marker string is removed once if present. Both payload fields are cleared first, so
        // a banner created afterwards configures neither ad view.
        if (items.contains("AD_BANNER")) {
            items.remove("AD_BANNER");
        }
        if (items.contains("THIRD_AD_BANNER")) {
            items.remove("THIRD_AD_BANNER");
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the view references for one row, and which group is filled depends on the view type.
     * Catalog fields are null in result rows and the reverse, and banner rows fill none.
     */
    public class StatisticsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView catalogName;
        TextView subjectCount;
        TextView avgCorrectRate;
        TextView myCorrectRate;
        ImageView arrowIcon;
        View dividerLine;

        public ImageView resultIcon;
        public TextView surpassCountView;
        public TextView correctCountView;
        public TextView totalSubjectView;
        public TextView answerTimeView;
        public TextView raceTimeView;
        public TextView myAccuracyView;
        public TextView avgAccuracyView;
        public TextView myRankView;
        public TextView totalCountView;
        public ScoreDistributeView scoreView;
        public TextView knowledgeAnalysisView;
        public ImageView allCorrectIcon;
        public StatisticsViewHolder(View itemView, int type) {
            super(itemView);

            if(1 == type) {
                catalogName = (TextView)itemView.findViewById(R.id.tv_knowledge_point_name);
                subjectCount = (TextView)itemView.findViewById(R.id.tv_subject_count);
                avgCorrectRate = (TextView)itemView.findViewById(R.id.tv_avg_correct_rate);
                myCorrectRate = (TextView)itemView.findViewById(R.id.tv_my_correct_rate);
                arrowIcon = (ImageView)itemView.findViewById(R.id.iv_arrow);
                dividerLine = itemView.findViewById(R.id.view_line);
            } else if(type == 0) {
                resultIcon = (ImageView)itemView.findViewById(R.id.iv_result_type_icon);
                surpassCountView = (TextView)itemView.findViewById(R.id.tv_surpass_count);
                correctCountView = (TextView)itemView.findViewById(R.id.tv_correct_count);
                totalSubjectView = (TextView)itemView.findViewById(R.id.tv_total_subject_count);
                answerTimeView = (TextView)itemView.findViewById(R.id.tv_answer_time);
                raceTimeView = (TextView)itemView.findViewById(R.id.tv_race_time);
                myAccuracyView = (TextView)itemView.findViewById(R.id.tv_my_accuracy);
                avgAccuracyView = (TextView)itemView.findViewById(R.id.tv_avg_accuracy);
                myRankView = (TextView)itemView.findViewById(R.id.tv_my_rank);
                totalCountView = (TextView) itemView.findViewById(R.id.tv_total_count);
                scoreView = (ScoreDistributeView)itemView.findViewById(R.id.sdv_area);
                knowledgeAnalysisView = (TextView)itemView.findViewById(R.id.tv_knowledge_point_analysys);
                allCorrectIcon = (ImageView)itemView.findViewById(R.id.iv_all_correct);
                applyTypeface();
            }


        }

        private void applyTypeface() {
            // Each result row loads the time.otf asset afresh and applies it to the answer time
            // and correct count.
            Typeface font = Typeface.createFromAsset(RaceStatisticsAdapter.this.context.getAssets(), "time.otf");
            answerTimeView.setTypeface(font);
            correctCountView.setTypeface(font);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
