/*
 * Chat input extension panel holding an emoji pager and an image menu, both hidden after
 * inflation. init builds the emoji list from EaseSmileUtils' paired arrays, hands it to the pager,
 * and wires the picture and camera buttons to the optional ImageClickListener. setShowType toggles
 * one panel, hiding the other panel or the whole menu, so repeated calls with the same type open
 * and close it.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.easeui.R;
import com.easemob.easeui.bean.EaseEmojicon;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天的扩展输入栏
 */
public class EaseChatMenu extends LinearLayout {
    private EaseEmojiconPagerView icon_viewpager;
    private LinearLayout type_menu_ll;
    private ImageView chat_pic_img;
    private ImageView chat_camera_img;
    private ImageClickListener listener;
    /**
     * Accepted values for setShowType; any other value changes nothing.
     */
    public static final int EASE_EMOJ_ICON=0;
    public static final int EASE_EMOJ_IMG=1;
    private Context context;
    public EaseChatMenu(Context context) {
        super(context);
        // Stored before init because init inflates the layout through this context.
        this.context = context;
        init();
    }

    public EaseChatMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_menu, this);
        icon_viewpager = (EaseEmojiconPagerView) findViewById(R.id.icon_viewpager);
        type_menu_ll= (LinearLayout) findViewById(R.id.type_menu_ll);
        chat_pic_img= (ImageView) findViewById(R.id.chat_pic_img);
        chat_camera_img= (ImageView) findViewById(R.id.chat_camera_img);
        icon_viewpager.setVisibility(GONE);
        type_menu_ll.setVisibility(GONE);

        List<EaseEmojicon> emojiconGroupList = new ArrayList<>();
        // icons is read with the same index as emojis, so it needs at least as many entries.
        for(int i=0;i<EaseSmileUtils.emojis.length;i++){
            EaseEmojicon bean = new EaseEmojicon(EaseSmileUtils.emojis[i], EaseSmileUtils.icons[i]);
            emojiconGroupList.add(bean);
        }
        icon_viewpager.init(emojiconGroupList);

        chat_pic_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener!=null){
                   // Picture button reports 0 and camera button reports 1; clicks are dropped
                   // while no listener is set.
                   listener.click(0);
               }
            }
        });

        chat_camera_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.click(1);
                }
            }
        });
    }

    public void setShowType(int type){
        if(type==EASE_EMOJ_ICON) {
            // A second call for the open panel closes it together with the whole menu; otherwise
            // the menu is shown with only this panel visible.
            if(icon_viewpager.getVisibility()==VISIBLE){
                icon_viewpager.setVisibility(GONE);
                this.setVisibility(GONE);
            }else {
                this.setVisibility(VISIBLE);
                icon_viewpager.setVisibility(VISIBLE);
                type_menu_ll.setVisibility(GONE);
            }
        }
        else if(type==EASE_EMOJ_IMG) {
            if(type_menu_ll.getVisibility()==VISIBLE){
                type_menu_ll.setVisibility(GONE);
                this.setVisibility(GONE);
            }else {
                this.setVisibility(VISIBLE);
                type_menu_ll.setVisibility(VISIBLE);
                icon_viewpager.setVisibility(GONE);
            }
        }
    }

    /**
     * Passed straight to the pager, so it works only after init has created the pager.
     */
    public void setEmojiconPagerViewListener(EaseEmojiconPagerView.EaseEmojiconPagerViewListener listener){
        icon_viewpager.setPagerViewListener(listener);
    }

    public void setOnImageClickListener(ImageClickListener listener){
        this.listener=listener;
    }
    public interface ImageClickListener{
        void click(int position);
    }
}
