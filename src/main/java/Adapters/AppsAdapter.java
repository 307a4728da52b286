/*
 * Shows a list of AppModel entries in a RecyclerView. Each row holds an icon, loaded with Glide
 * from the server root plus the model's icon path, and the app's title. onCreateViewHolder
 * inflates app_layout and MyViewHolder finds the image and title views in it. onBindViewHolder
 * fills those views and makes the whole row open the app's store page through openApp. The list is
 * kept by reference, so changes the caller makes to it show after the adapter is notified.
 */
package Adapters;

import Config.Config_2;

import Models.AppModel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soko.art.R;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {
    /**
     * getItemCount reports a null list as zero rows, so binding never happens until a list is set.
     */
    public List<AppModel> list;
    Activity activity;

    public boolean fileTypeCheck = false;
    public boolean allowDownload = false;
    public boolean allowDelete = false;

    public AppsAdapter(List<AppModel> src, Activity context) {
        list = src;
        activity = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AppModel model = list.get(position);

        // The icon path is appended to SERVER as it stands, so it must be relative to that root;
        // for example, an icon of "icons/a.png" loads from SERVER + "icons/a.png".
        Glide.with(activity)
                .load(Config_2.SERVER + model.icon)
                .into(holder.image);

        holder.title.setText(model.title);

        // parent is the inflated row root, so a tap anywhere on the row opens the app.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(model);
            }
        });
    }

    private void openApp(AppModel appModel) {
        // The market: scheme is tried first so that an installed store app handles the request.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appModel.packageName));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            // If no app handles market:, the same package page is opened as a Play Store web
            // address. This second start has no catch, so an ActivityNotFoundException here
            // reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appModel.packageName)));
        }
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        ImageView image;
        public View bottomButtons;
        public TextView title;

        /**
         * The layout must contain views with ids image and title, because bind writes to both.
         */
        public MyViewHolder(View view) {
            super(view);
            parent = view;
            image = parent.findViewById(R.id.image);
            title = parent.findViewById(R.id.title);
        }
    }
}
