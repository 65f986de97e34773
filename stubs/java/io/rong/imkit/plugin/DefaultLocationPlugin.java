package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import java.util.Locale;

/**
 * Stand-in for the RongCloud IM kit's location plugin: there is no map to pick from, so it sends
 * the device's last known position (GPS, else network) as a location message.
 */
public class DefaultLocationPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ext_plugin_location);
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Context context = extension.getContext();
        Location location = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            location = null;
        }
        if (location == null) {
            Toast.makeText(context, "无法获取当前位置", Toast.LENGTH_SHORT).show();
            return;
        }
        String poi = String.format(Locale.US, "%.5f,%.5f", location.getLatitude(), location.getLongitude());
        // The map image passed is null and the place name is just the coordinates, where the kit's
        // plugin supplies a map image and place name.
        LocationMessage content = LocationMessage.obtain(location.getLatitude(), location.getLongitude(), poi, null);
        RongIM.getInstance().sendLocationMessage(
                Message.obtain(extension.getTargetId(), extension.getConversationType(), content), null, null, null);
    }

    /**
     * Empty here, unlike the kit's plugin, which sends the place picked on its map screen from
     * this result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
