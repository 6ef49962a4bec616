/*
 * Feeds a RecyclerView on a paper result screen from one list. The list holds an Integer marker
 * for the header row, the PaperStatistics for the rank row, any CatalogStat rows, and optionally
 * an ad entry at the end. updateStatistics must run before the view asks for items, because items
 * is null until then. Each row's type comes from the entry's class, and from its position for the
 * ad entry. Only the rank row and the knowledge rows are bound with data: the rank row gets its
 * rank texts and a delayed distribution chart. The header row forwards the touches it receives to
 * an external header view.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.ScoreDistributeView;
import com.up91.android.exercise.customview.ScoreDistributeView.ScoreDistribute;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private final int typeHeader = 0;
    private final int typeRank = 1;
    private final int typeKnowledge = 2;
    private final int typeAd = 3;
    /**
     * Set by insertAd and read when the ad row's holder is created, so it has to be set before
     * that row is laid out.
     */
    private Advertisement advertisement;
    private Context context;
    private List<Object> items;
    /**
     * Set false when the statistics carry no catalog stats; bindRankItem then hides the analysis
     * label.
     */
    private boolean hasCatalogStats = true;
    private View headerView;
    private int maxRows = 3;
    private int textSize = 16;

    public ResultAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Does not notify the view, so the caller must refresh afterwards. For example, statistics
     * with three catalog stats give [1, statistics, c1, c2, c3], which is five rows.
     */
    public void updateStatistics(PaperStatistics statistics) {
        if (items != null && items.size() > 0) {
            items.clear();
        } else {
            items = new ArrayList<Object>();
        }
        // Only the class of this entry matters: getItemViewType maps any Integer to the header
        // type.
        items.add(1);
        items.add(statistics);
        if (statistics.getCatalogStats() != null && statistics.getCatalogStats().size() > 0) {
            items.addAll(statistics.getCatalogStats());
        } else {
            hasCatalogStats = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == typeHeader) {
            View view = LayoutInflater.from(context).inflate(R.layout.paper_evaluation_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == typeKnowledge) {
            View view = LayoutInflater.from(context).inflate(R.layout.knowledge_point_analysys_item, parent, false);
            viewHolder = new KnowledgeViewHolder(view);
        } else if (viewType == typeRank) {
            View view = LayoutInflater.from(context).inflate(R.layout.paper_ability_rank_data, parent, false);
            viewHolder = new RankViewHolder(view);
        } else if (viewType == typeAd) {
            // The load listener is attached only if insertAd has already stored an advertisement;
            // otherwise the banner stays as it was inflated.
            View view = LayoutInflater.from(context).inflate(R.layout.ad_banner, parent, false);
            final AdView adView = (AdView) view.findViewById(R.id.ad_bander);
            if (advertisement != null) {
                advertisement.setiLoadAdListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(Advertisement advertisement) {
                        adView.showItems(advertisement.getItems(), 3);
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNoAd() {
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            viewHolder = new AdViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and ad rows get no binding; their content comes from the header view forwarding
        // and from the ad load callback.
        if (holder instanceof RankViewHolder) {
            bindRankItem(holder, position);
        } else if (holder instanceof KnowledgeViewHolder) {
            bindKnowledgeItem(holder, position);
        }
    }

    private void bindKnowledgeItem(RecyclerView.ViewHolder holder, int position) {
        // An ad entry, if present, is a String at the end of the list, so the last knowledge row
        // sits one place earlier. For example, [1, stats, c1, c2, "ad"] gives lastIndex 3, and c2
        // hides its divider.
        boolean isHasAd = (items.get(items.size() - 1) instanceof String);
        int lastIndex = isHasAd ? items.size() - 2 : items.size() - 1;
        KnowledgeViewHolder viewHolder = (KnowledgeViewHolder) holder;
        Object item = items.get(position);
        if (item instanceof CatalogStat) {
            CatalogStat catalogStat = (CatalogStat) item;
            viewHolder.knowledgeNameText.setText(catalogStat.getCatalogName());
            viewHolder.subjectCountText.setText("" + catalogStat.getQuestionCount());
            viewHolder.avgRateText.setText(AppUtils.formatPercent(catalogStat.getAvgCorrectRate(), 0));
            viewHolder.myRateText.setText(AppUtils.formatPercent(catalogStat.getMyCorrectRate(), 0));

            // Equal rates count as a rise and show the up arrow.
            if (catalogStat.getMyCorrectRate() >= catalogStat.getAvgCorrectRate()) {
                //上升
                viewHolder.arrowIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_arrow_up));
            } else {
                //下降
                viewHolder.arrowIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_arrow_down));
            }

            if (position == lastIndex) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

        }

    }

    private void bindRankItem(RecyclerView.ViewHolder holder, int position) {
        final RankViewHolder rankHolder = (RankViewHolder) holder;
        // The analysis label is only ever hidden here; nothing in this method makes it visible
        // again.
        if (!hasCatalogStats) {
            rankHolder.analysisText.setVisibility(View.GONE);
        }
        Object item = items.get(position);
        if (item instanceof PaperStatistics) {
            final PaperStatistics statistics = (PaperStatistics) item;
            rankHolder.rankText.setText(String.format(context.getResources().getString(R.string.ranking_num),
                    statistics.getUserPosition()));
            rankHolder.joinCountText.setText(String.format(context.getResources().getString(R.string.total_join_count),
                    statistics.getJoinedCount()));
            final List<Area> areas = statistics.getAreaList();

            // The chart is drawn only when the statistics carry more than three areas; otherwise
            // scoreView keeps its current state.
            if (areas != null && areas.size() > 3) {
                // new Handler() posts to the current thread's looper, so the chart update runs 200
                // ms later on that same thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 0.67 is used when nobody has joined. Otherwise the value is 1 minus
                        // rank/joined; for example, position 10 of 40 gives 1 - 0.25 = 0.75.
                        float defaultOverTop = 0.67F;
                        if (statistics != null && statistics.getJoinedCount() > 0) {
                            defaultOverTop = 1.0F - statistics.getUserPosition() * 1.0F / statistics.getJoinedCount();
                        }
                        // Reads areas 0 to 3, so the area list needs at least four entries. The
                        // check above ensures it has at least four.
                        rankHolder.scoreView.updateDistribution(statistics.getJoinedCount(),
                                areas.get(0).getCount(), areas.get(1).getCount(), areas.get(2).getCount(),
                                areas.get(3).getCount(), getScoreDistribute(statistics.getUserScore()), defaultOverTop);
                    }
                }, 200);
            }
        }
    }

    /**
     * Maps a score to a bucket: exactly 100 gives PERFECT, [80,100) gives SCORE_100, [60,80) gives
     * SCORE_80, [40,60) gives SCORE_60 and below 40 gives SCORE_40. Anything else, such as a value
     * above 100 or NaN, gives SCORE_100. For example, 85 lands in SCORE_100.
     */
    private ScoreDistribute getScoreDistribute(float userScore) {

        if (userScore == 100) {
            return ScoreDistribute.SCORE_PERFECT;
        } else if (userScore < 100 && userScore >= 80) {
            return ScoreDistribute.SCORE_100;
        } else if (userScore < 80 && userScore >= 60) {
            return ScoreDistribute.SCORE_80;
        } else if (userScore < 60 && userScore >= 40) {
            return ScoreDistribute.SCORE_60;
        } else if (userScore < 40) {
            return ScoreDistribute.SCORE_40;
        } else {
            return ScoreDistribute.SCORE_100;
        }
    }

    @Override
    public int getItemCount() {
        // Throws if updateStatistics has not yet created the list.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A String is an ad only at the last position; a String elsewhere falls through to the
        // rank type, as does any other unmatched class such as PaperStatistics.
        if (items.get(position) instanceof String) {
            if (position == items.size() - 1) {
                return typeAd;

            }
        }
        if (items.get(position) instanceof CatalogStat) {
            return typeKnowledge;
        }
        if (items.get(position) instanceof Integer) {
            return typeHeader;
        } else {
            return typeRank;
        }

    }

    /**
     * The ad object should be a String placed at the end of the list to be typed as an ad. The
     * notification makes the RecyclerView create the ad holder, which reads the advertisement
     * stored here.
     */
    public void insertAd(Object ad, int position, Advertisement advertisement) {
        this.advertisement = advertisement;
        items.add(position, ad);
        notifyItemInserted(position);
    }

    /**
     * remove(Object) uses equals, so it drops the first String equal to "AD_BANNER" and leaves any
     * other ad object in place.
     */
    public void removeAd() {
        advertisement = null;
        if (items.contains("AD_BANNER")) {
            items.remove("AD_BANNER");
        }
        notifyDataSetChanged();
    }

    /**
     * Converts the raw screen coordinates of each touch into headerView-local coordinates and
     * dispatches the event only when it falls strictly inside the header's bounds. For example, a
     * header at (0, 200) that is 1080x300 turns a touch at (540, 350) into (540, 150).
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    float nx = motionEvent.getRawX();
                    float ny = motionEvent.getRawY();
                    if (null != headerView) {
                        int[] position = new int[2];
                        headerView.getLocationOnScreen(position);
                        float x = position[0];
                        float y = position[1];
                        int width = headerView.getWidth();
                        int height = headerView.getHeight();
                        if (nx > x && nx < (x + width) && ny > y && ny < (y + height)) {
                            // Changes the event's coordinates in place before passing it on.
                            motionEvent.setLocation(nx - x, ny - y);
                            headerView.dispatchTouchEvent(motionEvent);
                        }
                    }
                    // Returning true consumes every touch on this row, whether or not it was
                    // forwarded.
                    return true;
                }
            });
        }
    }

    public class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView rankText;
        public TextView joinCountText;
        public ScoreDistributeView scoreView;
        public TextView analysisText;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.tv_paper_rank);
            joinCountText = (TextView) itemView.findViewById(R.id.tv_paper_join_count);
            scoreView = (ScoreDistributeView) itemView.findViewById(R.id.sdv_area);
            analysisText = (TextView) itemView.findViewById(R.id.tv_knowledge_point_analysys);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks up the same banner view id that onCreateViewHolder wires to the ad load callback.
         */
        public AdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdView) itemView.findViewById(R.id.ad_bander);
        }
    }

    public class KnowledgeViewHolder extends RecyclerView.ViewHolder {
        TextView knowledgeNameText;
        TextView subjectCountText;
        TextView avgRateText;
        TextView myRateText;
        ImageView arrowIcon;
        /**
         * Hidden on the last knowledge row by bindKnowledgeItem and shown on all the others.
         */
        View divider;

        public KnowledgeViewHolder(View itemView) {
            super(itemView);
            knowledgeNameText = (TextView) itemView.findViewById(R.id.tv_knowledge_point_name);
            subjectCountText = (TextView) itemView.findViewById(R.id.tv_subject_count);
            avgRateText = (TextView) itemView.findViewById(R.id.tv_avg_correct_rate);
            myRateText = (TextView) itemView.findViewById(R.id.tv_my_correct_rate);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
            divider = itemView.findViewById(R.id.view_line);
        }
    }
}
