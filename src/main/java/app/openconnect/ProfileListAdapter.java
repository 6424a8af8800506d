/*
 * RecyclerView adapter showing one row per VPN profile, with a title, an optional subtitle and an
 * info button driven by each profile's preferences. Row clicks, long presses, the settings icon
 * and the info icon are forwarded to one OnClickListener along with the profile and its position.
 * Listeners look up the profile by the holder's current adapter position at click time, so they
 * follow the list rather than the profile first bound. setProfiles must be called before the
 * adapter is laid out, since getItemCount reads the list directly.
 */
package app.openconnect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ViewHolder> {

    /**
     * Null until setProfiles is called; getItemCount and the click handlers read it without a
     * check.
     */
    private List<VpnProfile> profiles;
    /**
     * Optional; each handler checks it for null, so clicks do nothing while it is unset.
     */
    private OnClickListener onClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vpn_list_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ProfileListAdapter.ViewHolder holder, int position) {
        holder.bind(profiles.get(position));
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public void setProfiles(List<VpnProfile> profiles) {
        // The previous list object is emptied before being replaced, so callers should not keep
        // using it or pass the same instance back, which would leave an empty list.
        if (this.profiles != null)
            this.profiles.clear();

        this.profiles = profiles;
        // Full refresh, since no per-item change is known.
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView title;
        private final AppCompatTextView subTitle;
        private final AppCompatImageView btnSetting;
        private final AppCompatImageView btnInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.vpn_item_title);
            subTitle = itemView.findViewById(R.id.vpn_item_sub_title);
            btnSetting = itemView.findViewById(R.id.quickedit_settings);
            btnInfo = itemView.findViewById(R.id.btn_info);
        }

        public void bind(VpnProfile profile) {
            title.setText(profile.name);

            // Views are recycled, so all listeners and visibility are set again on every bind.
            itemView.setOnClickListener((view) -> {
                if (onClickListener != null) {
                    onClickListener.onClickContainer(profiles.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener((view) -> {
                if (onClickListener != null) {
                    return onClickListener.onLongClickContainer(profiles.get(getAdapterPosition()), getAdapterPosition());
                }
                return false;
            });


            btnSetting.setOnClickListener((view) -> {
                if (onClickListener != null) {
                    onClickListener.onClickSetting(profiles.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            // The info button appears only for a non-blank "info" string; a value of "  " counts
            // as blank and hides it.
            var information = profile.profilePreferences.getString("info", null);

            if (information != null && !information.isBlank()) {

                var mustRead = profile.profilePreferences.getBoolean("must_read_info", false);
                // Unread info gets the new-message icon and the unread tint; read info gets the
                // plain icon and the read tint.
                if(mustRead){
                    btnInfo.setImageResource(R.drawable.ic_message_new);
                    DrawableCompat.setTint(btnInfo.getDrawable(), ResourcesCompat.getColor(itemView.getResources(), R.color.unread_info, null));
                }else{
                    btnInfo.setImageResource(R.drawable.ic_message);
                    DrawableCompat.setTint(btnInfo.getDrawable(), ResourcesCompat.getColor(itemView.getResources(), R.color.read_info, null));
                }
                btnInfo.setVisibility(View.VISIBLE);

                btnInfo.setOnClickListener((view) -> {
                    if (onClickListener != null) {
                        onClickListener.onClickInfo(profiles.get(getAdapterPosition()), getAdapterPosition());
                    }
                });


            }else{
                // INVISIBLE, unlike GONE, keeps the button's space in the layout; an invisible
                // button receives no taps, so its old listener never fires.
                btnInfo.setVisibility(View.INVISIBLE);
            }

            var subInfo = profile.profilePreferences.getString("sub_info", null);
            // Only null hides the subtitle; an empty string still shows it, blank.
            if(subInfo != null) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(subInfo);
            }else{
                subTitle.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Callbacks for row, long-press, settings and info taps; the result of onLongClickContainer is
     * returned as whether the long press was consumed.
     */
    public interface OnClickListener {
        void onClickContainer(VpnProfile profile, int position);

        boolean onLongClickContainer(VpnProfile profile, int position);

        void onClickSetting(VpnProfile profile, int position);

        void onClickInfo(VpnProfile profile, int position);
    }
}
