/*
 * Hosts a list of status notifications inside one RecyclerView row. addNotificationViews clears
 * the container, then handles each notification in turn. It asks NotificationViewHolderRegistry
 * for a holder class, builds the holder reflectively with the fragment, inflates the layout named
 * by its ViewHolderLayout annotation, binds the views with ButterKnife and appends the result.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.Notification;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.NotificationViewHolderRegistry;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.viewholder.NotificationViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class StatusNotificationContainerViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.notificationContainerLayout)
    LinearLayout containerLayout;


    public StatusNotificationContainerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public void addNotificationViews(Fragment fragment, View itemView, List<Notification> notifications){
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        // Clearing first makes a repeated call replace the child views rather than add to them
        // when the row is rebound.
        containerLayout.removeAllViews();

        for (Notification notification : notifications){
            try{
                Class viewHolderClass = NotificationViewHolderRegistry.getInstance().findViewHolderType(notification);
                // The class must declare a public constructor that takes only a Fragment;
                // otherwise NoSuchMethodException is logged and this notification is skipped.
                NotificationViewHolder viewHolder = (NotificationViewHolder) viewHolderClass.getConstructor(Fragment.class).newInstance(fragment);
                ViewHolderLayout layout = (ViewHolderLayout) viewHolderClass.getAnnotation(ViewHolderLayout.class);
                // Inflated against itemView for its layout parameters but not attached;
                // containerLayout adds the view below.
                View view = inflater.inflate(layout.resId(),(ViewGroup)itemView,false);
                ButterKnife.bind(viewHolder,view);
                viewHolder.bindItem(view,notification);
                containerLayout.addView(view);
            }catch (NoSuchMethodException e){
                e.printStackTrace();
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }catch (InstantiationException e){
                e.printStackTrace();
            }catch (InvocationTargetException e){
                e.printStackTrace();
            }
        }
    }
}
