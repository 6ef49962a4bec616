/*
 * Shows smart-practice statistics. Position 0 is a summary row with the overall correct rate,
 * answer counts and time, and it is followed by one row per catalog entry. Ads are added by
 * appending null placeholders to the catalog list. getItemViewType maps a placeholder to the ad
 * type only once adLoaded is true, and the ad row's content is wired when its holder is created,
 * not when it is bound. setStatistics must run before the RecyclerView asks for the item count,
 * and clearAd removes the placeholders again.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.smart.SmartCatalogs;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.view.widget.CircleProgressView;

import java.util.List;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;

public class SmartStatisticsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Catalog entries plus null ad placeholders. Row n, for n of at least 1, shows entry n - 1.
     */
    private List<SmartCatalogs> catalogs;
    private SmartStatistics statistics;

    /**
     * The code decides what each type shows, whatever the names say. typeKnowledge is the summary
     * row at position 0 and uses the correct-rate layout. typeRate is each catalog row and uses
     * the knowledge-point layout.
     */
    private final int typeKnowledge = 1;
    private final int typeRate = 2;
    private final int typeAd = 3;

    private Advertisement advertisement;
    private AdResDealResult adResult;
    /**
     * Becomes true through setAdResult or setAdLoaded. Until then, getItemViewType does not return
     * typeAd for placeholders.
     */
    private boolean adLoaded = false;
    private int adPosition = 3;

    private int fontSize = 16;

    public SmartStatisticsAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == typeRate){
            View view = LayoutInflater.from(context).inflate(R.layout.smart_knowledge_point_item,parent,false);
            holder = new KnowledgePointViewHolder(view);

        }else if (viewType == typeKnowledge){
            View view = LayoutInflater.from(context).inflate(R.layout.smart_right_rate_result_item, parent, false);
            holder = new CorrectRateViewHolder(view);
        }else if(viewType == typeAd){
            View adView = LayoutInflater.from(context).inflate(R.layout.ad_banner, parent, false);
            final AdView advertisementView = (AdView)adView.findViewById(R.id.ad_bander);
            final AdWebView third_ad_banner = (AdWebView)adView.findViewById(R.id.third_ad_banner);
            // Once the advertisement loads, the listener shows the in-house banner and hides the
            // third-party one. The captured views belong to this row, so a later load updates the
            // row that was created here.
            if(advertisement != null){
                advertisement.setiLoadAdListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(Advertisement advertisement) {
                        advertisementView.showItems(advertisement.getItems(), 4);
                        third_ad_banner.setVisibility(View.GONE);
                        advertisementView.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onNoAd() {
                    }
                });
            }

            // A third-party result that is already held is shown at creation, with the in-house
            // banner hidden. If both are set, a later in-house load switches the row back.
            if(adResult != null) {
                third_ad_banner.showAds(adResult, 4);
                advertisementView.setVisibility(View.GONE);
                third_ad_banner.setVisibility(View.VISIBLE);
            }
            holder = new AdViewHolder(adView);
        }
        return holder;
    }


    /**
     * A null argument keeps the previous data. No notify call is made.
     */
    public void setStatistics(SmartStatistics sta) {
        if (sta != null) {
            catalogs = sta.getCatalogses();
            statistics = sta;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad holders are skipped here because their content is set in onCreateViewHolder.
        if (holder instanceof CorrectRateViewHolder) {
            bindCorrectRate(holder, position);
        } else if (holder instanceof KnowledgePointViewHolder) {
            bindKnowledgePoint(holder, position);
        }
    }

    private void bindKnowledgePoint(RecyclerView.ViewHolder holder, int position) {
        KnowledgePointViewHolder knowledgePointViewHolder = (KnowledgePointViewHolder) holder;
        // Position 0 is the summary row, so catalog entries are offset by one.
        SmartCatalogs smart = catalogs.get(position -1);
        knowledgePointViewHolder.correctCount.setText(String.format(context.getString(R.string.answer_correct_count), smart.getAnswerRightCount()));
        knowledgePointViewHolder.pointName.setText(smart.getCatalogTitle());
        knowledgePointViewHolder.subjectCount.setText(String.format(context.getString(R.string.total_question), smart.getTotalCount()));
        knowledgePointViewHolder.myRate.setText(String.format(context.getString(R.string.correct_rate_space), smart.getCorrectRate() + "%"));
    }

    private void bindCorrectRate(RecyclerView.ViewHolder holder, int position) {

        final CorrectRateViewHolder correctHolder = (CorrectRateViewHolder) holder;
        // The typeface is created from the asset each time the summary row is bound.
        Typeface pathFace = Typeface.createFromAsset(context.getAssets(), "time.otf");
        correctHolder.totalRate.setTypeface(pathFace);
        // For example, a rate of 85 gives "85%". The large style covers "85" (characters 0 to 2)
        // and the small style covers "%" (2 to 3).
        final SpannableString spannableString = new SpannableString(statistics.getCorrectRate() + "%");
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.LargeSize), 0, spannableString.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.SmallSize), spannableString.length()-1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        correctHolder.totalRate.setText(spannableString, TextView.BufferType.SPANNABLE);

        // A zero rate leaves the progress view untouched. A nonzero rate is applied 50 ms later
        // through the view's message queue.
        if (statistics.getCorrectRate() != 0){
            correctHolder.rateProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    correctHolder.rateProgress.setProgress(statistics.getCorrectRate());
                }
            },50);
        }

        correctHolder.correctCount.setText(String.format(context.getString(R.string.has_answer_total),statistics.getCorrectCount(),statistics.getTotalCount()));
        correctHolder.refreshTime.setText(AppUtils.formatDuration(statistics.getCostSeconds()));


    }

    @Override
    public int getItemCount() {
        // One summary row plus every catalog entry and placeholder.
        return catalogs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return typeKnowledge;
        }else{
            // A null placeholder fails the instanceof test, so it becomes the ad row when adLoaded
            // is set.
            if (catalogs.get(position - 1) instanceof SmartCatalogs){
                return typeRate;
            }else{
                if(adLoaded){
                    return typeAd;
                }
            }
        }
        return -1;
    }

    public void setAdLoaded(boolean adLoaded){
        this.adLoaded = adLoaded;
    }

    /**
     * Appends one placeholder and refreshes. adLoaded is not set here, so the placeholder only
     * counts as an ad row after setAdLoaded(true).
     */
    public void setAdvertisement(Advertisement advertisement){
        this.advertisement = advertisement;
        catalogs.add(null);
        notifyDataSetChanged();
    }

    /**
     * Unlike setAdvertisement, this also marks the ad as loaded, so its placeholder becomes an ad
     * row at once. Calling both setters appends two placeholders.
     */
    public void setAdResult(AdResDealResult result){
        adLoaded = true;
        this.adResult = result;
        catalogs.add(null);
        notifyDataSetChanged();
    }

    /**
     * Resets all ad state, so no row maps to the ad type afterwards.
     */
    public void clearAd(){
        advertisement = null;
        adResult = null;
        adLoaded = false;
        // Drop every null placeholder.
        while (catalogs.remove(null)) { }
        notifyDataSetChanged();
    }

    /**
     * Holder for the summary row at position 0.
     */
    public class CorrectRateViewHolder extends RecyclerView.ViewHolder {

        public TextView correctCount;
        public TextView totalRate;
        public TextView refreshTime;
        public CircleProgressView rateProgress;

        public CorrectRateViewHolder(View itemView) {
            super(itemView);
            correctCount = (TextView) itemView.findViewById(R.id.tv_correct_question_count); //做对试题数量
            totalRate = (TextView) itemView.findViewById(R.id.tv_total_correct_rate);  // 正确率
            refreshTime = (TextView) itemView.findViewById(R.id.tv_refresh_question_time);
            rateProgress = (CircleProgressView) itemView.findViewById(R.id.cpv_correct_rate);
        }
    }

    /**
     * Holder for each catalog row.
     */
    public class KnowledgePointViewHolder extends RecyclerView.ViewHolder{

        TextView pointName;
        TextView subjectCount;
        TextView correctCount;
        TextView myRate;

        public KnowledgePointViewHolder(View itemView) {
            super(itemView);
            pointName = (TextView) itemView.findViewById(R.id.tv_knowledge_point_name);
            subjectCount = (TextView) itemView.findViewById(R.id.tv_subject_count);
            correctCount = (TextView) itemView.findViewById(R.id.tv_correct_count);
            myRate = (TextView) itemView.findViewById(R.id.tv_my_correct_rate);
        }
    }

    /**
     * Keeps only the in-house banner. The third-party banner is handled in the creation-time code.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{

        public AdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdView)itemView.findViewById(R.id.ad_bander);
        }
    }

}
