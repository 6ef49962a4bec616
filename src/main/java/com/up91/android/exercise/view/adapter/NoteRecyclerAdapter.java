/*
 * Shows in a RecyclerView the same mixed list of String titles and Note entries that NoteAdapter
 * shows, using the same layouts, view ids and binding. getItemViewType maps each entry's class to
 * a type, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it according
 * to the holder's class. A note holder handles its clicks itself, and it is registered once when
 * the holder is built. A tap on the count label is routed to the login or zan listener; a tap
 * anywhere else on the row goes to the item click listener with the row's position.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Note;

import java.util.List;

public class NoteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Object> items;
    /**
     * Built once from the context so it is not looked up on every view creation.
     */
    private LayoutInflater inflater;
    /**
     * Invoked without a null check in NoteViewHolder.onClick, so the constructor must receive a
     * non-null listener.
     */
    private ItemClickListener itemClickListener;
    private NoteAdapter.NoteItemListener zanListener;
    private NoteAdapter.NoteDiggListener loginListener;

    public void setZanListener(NoteAdapter.NoteItemListener zanListener) {
        this.zanListener = zanListener;
    }


    public NoteRecyclerAdapter(Context context, List<Object> items,ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 and 1 create a holder; any other type leaves it null, so the list must hold
        // only Strings and Notes.
        switch (viewType) {
            case 0:
                // Passing the parent with attachToRoot false applies the parent's layout params,
                // and the RecyclerView adds the view itself.
                View titleView = inflater.inflate(R.layout.view_display_note_title, parent, false);
                holder = new TitleViewHolder(titleView);
                break;
            case 1:
                View noteView = inflater.inflate(R.layout.layout_other_note_item, parent, false);
                holder = new NoteViewHolder(noteView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return 0;
        }
        if (items.get(position) instanceof Note) {
            return 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the position's type; the two agree
        // because onCreateViewHolder builds the holders by type.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder tih = (TitleViewHolder) holder;
            String title = (String) items.get(position);
            tih.titleView.setText(title);
            tih.titleView.setTextSize(FontThemeHelper.getFontSize(context, R.styleable.FontSize_font_size_12));
        } else if (holder instanceof NoteViewHolder) {
            NoteViewHolder nih = (NoteViewHolder) holder;
            // The note is not captured here; NoteViewHolder looks the entry up by position when a
            // click happens.
            Note note = (Note) items.get(position);
            nih.nickname.setText(note.getNickName());
            nih.content.setText(note.getContent());
            nih.zanCount.setText(String.valueOf(note.getDigCount()));

            nih.date.setText(DateTimeUtils.formatRelativeTime(context, note.getCreateTimeDate().getTime()));
            // The count label's tag carries the author's user id of the note bound to it.
            nih.zanCount.setTag(note.getUserId());
            // Both branches set the background and the text color, so a reused holder does not
            // keep the previous note's digg look.
            if (note.isHasUserDigg()) {
                nih.zanCount.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.color_note_zan_click_bg));
                nih.zanCount.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_has_zan));
            } else {
                nih.zanCount.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.color_note_zan_normal_bg));
                nih.zanCount.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_not_zan));
            }

            ImageLoader.getInstance().displayImage(note.getSmallAvartar(), nih.avatar, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
            nih.nickname.setTextSize(FontThemeHelper.getFontSize(context, R.styleable.FontSize_font_size_12));
            nih.date.setTextSize(FontThemeHelper.getFontSize(context, R.styleable.FontSize_font_size_12));
            nih.content.setTextSize(FontThemeHelper.getFontSize(context, R.styleable.FontSize_note_font_size_14));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setLoginListener(NoteAdapter.NoteDiggListener loginListener) {
        this.loginListener = loginListener;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_note_title);
        }
    }

    /**
     * One listener per holder serves both the count label and the whole row, and onClick tells
     * them apart by view id.
     */
    private class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatar;
        private TextView nickname;
        private TextView date;
        private TextView content;
        private TextView zanCount;
        public NoteViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nickname = (TextView) itemView.findViewById(R.id.tv_name);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            zanCount = (TextView) itemView.findViewById(R.id.tv_zan);
            // The count label has its own listener, so a tap on it does not also count as a row
            // tap.
            zanCount.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(R.id.tv_zan == v.getId()){
                // If the app is unregistered but no login listener is set, the tap falls through
                // to the zan listener.
                if (AssistModule.INSTANCE.isNoneRegisterState() && loginListener != null) {
                    loginListener.onLoginRequired();
                } else {
                    if (zanListener != null) {
                        // The entry is read at the holder's current position when the tap happens;
                        // the count label exists only in note rows, so the entry there is a Note.
                        zanListener.onZanClick((Note)items.get(getPosition()));
                    }
                }
            }else {
                // Only note rows reach this call, because TitleViewHolder registers no click
                // listener.
                itemClickListener.onItemClick(getPosition());
            }
        }
    }


    /**
     * Receives the position of a tapped note row, reported as a tap outside the count label.
     */
    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
