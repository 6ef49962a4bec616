/*
 * Backs a list view whose entries are either plain String section titles or Note objects, choosing
 * a layout for each entry by its runtime class. getView inflates a layout and a holder on first
 * use and keeps the holder in the view's tag. On a recycled view it reads the holder back, then
 * fills in the title text or the note's name, content, digg count, avatar, relative date and font
 * sizes. A click on the count label goes to the login listener when the app is in an unregistered
 * state and that listener is set; otherwise it goes to the zan listener with the bound note.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class NoteAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the caller's later changes to this list show up after the list is told
     * to refresh.
     */
    private List<Object> items;
    private NoteItemListener zanListener;

    public void setLoginListener(NoteDiggListener loginListener) {
        this.loginListener = loginListener;
    }

    private NoteDiggListener loginListener;

    public NoteAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }


    public void setZanListener(NoteItemListener zanListener) {
        this.zanListener = zanListener;
    }

    @Override
    public int getViewTypeCount() {
        // Covers type 0 (title) and type 1 (note) from getItemViewType; an entry of any other
        // class gets -1, so the list is expected to hold only Strings and Notes.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Derived from the whole list rather than from the position, so every row reports the same
        // id.
        return items.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteItemHolder nih = null;
        TitleItemHolder tih = null;
        // The type picks both the layout to inflate and the holder class kept in the view's tag.
        int type = getItemViewType(position);

        if (convertView == null) {
            if (type == 0) {
                // Inflated without a parent, so the root element's layout params from the XML are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.view_display_note_title, null);
                tih = new TitleItemHolder();
                tih.titleView = (TextView) convertView.findViewById(R.id.tv_note_title);
                // Storing the holder in the tag lets a recycled view skip the findViewById
                // lookups.
                convertView.setTag(tih);
            } else {
                if (1 == type) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_other_note_item, null);
                    nih = new NoteItemHolder();
                    nih.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    nih.nickname = (TextView) convertView.findViewById(R.id.tv_name);
                    nih.date = (TextView) convertView.findViewById(R.id.tv_date);
                    nih.content = (TextView) convertView.findViewById(R.id.tv_content);
                    nih.zanCount = (TextView) convertView.findViewById(R.id.tv_zan);
                    convertView.setTag(nih);
                }
            }
        } else {
            // The list recycles views by view type, so a convertView passed for a given type
            // carries that type's holder.
            if (type == 0) {
                tih = (TitleItemHolder) convertView.getTag();
            } else {
                if (1 == type) {
                    nih = (NoteItemHolder) convertView.getTag();
                }
            }
        }
        if (type == 0) {
            // This cast holds because getItemViewType returns 0 only for String entries.
            String title = (String) items.get(position);
            tih.titleView.setText(title);
            tih.titleView.setTextSize(FontThemeHelper.getFontSize(context, R.styleable.FontSize_font_size_12));
        } else {
            if (1 == type) {
                // Final so the click listener created below captures this exact note.
                final Note note = (Note) items.get(position);
                nih.nickname.setText(note.getNickName());
                nih.content.setText(note.getContent());
                nih.zanCount.setText(String.valueOf(note.getDigCount()));

                ImageLoader.getInstance().displayImage(note.getSmallAvartar(), nih.avatar, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());

                nih.date.setText(DateTimeUtils.formatRelativeTime(context, note.getCreateTimeDate().getTime()));
                // The count label's tag carries the author's user id of the note bound to it.
                nih.zanCount.setTag(note.getUserId());

                // Both branches set the background and the text color, so a recycled row never
                // keeps the digg look of the note it showed before.
                if (note.isHasUserDigg()) {
                    nih.zanCount.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.color_note_zan_click_bg));
                    nih.zanCount.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_has_zan));
                } else {
                    nih.zanCount.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.color_note_zan_normal_bg));
                    nih.zanCount.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_not_zan));
                }

                nih.nickname.setTextSize(FontThemeHelper.getFontSize(context, R.styleable.FontSize_font_size_12));
                nih.date.setTextSize(FontThemeHelper.getFontSize(context, R.styleable.FontSize_font_size_12));
                nih.content.setTextSize(FontThemeHelper.getFontSize(context, R.styleable.FontSize_note_font_size_14));

                // A new listener is set on every bind and replaces the one from an earlier
                // binding, so a click always refers to the note now shown.
                nih.zanCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the app is unregistered but no login listener is set, the click falls
                        // through to the zan listener.
                        if (AssistModule.INSTANCE.isNoneRegisterState() && loginListener != null) {
                            loginListener.onLoginRequired();
                        } else {
                            if (zanListener != null) {
                                zanListener.onZanClick(note);
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // A String maps to 0, a Note maps to 1, and anything else maps to -1.
        if (items.get(position) instanceof String) {
            return 0;
        }
        if (items.get(position) instanceof Note) {
            return 1;
        }
        return -1;
    }

    private static class TitleItemHolder {
        TextView titleView;
    }

    private static class NoteItemHolder {
        ImageView avatar;
        TextView nickname;
        TextView date;
        TextView content;
        TextView zanCount;
    }

    /**
     * Called with the tapped note when a registered user, or any user when no login listener is
     * set, taps the count label.
     */
    public interface NoteItemListener {
        void onZanClick(Note note);
    }

    /**
     * Called instead of the zan callback when the app reports the unregistered state.
     */
    public interface NoteDiggListener {
        void onLoginRequired();
    }

}
