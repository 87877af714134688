/*
 * Builds the dashboard grid. After the base onCreate sets dashboard_main, it applies the action
 * bar and gives the recycler a two-column ColumnGridLayoutManager and an adapter over the class
 * names. Each cell is one TextView labelled from the manifest entry of the activity it names. A
 * tap starts that activity through Navigator with an explicit component. Subclasses can override
 * getDashboardClassNames to change the list or its order.
 */
package com.mivorio.dev623844.app824164;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The dashboard screen: a grid with one entry per dashboard class, each opening its screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected RecyclerView recyclerView;

    /**
     * Class names relative to the package, in dashboard order.
     */
    public String[] getDashboardClassNames() {
        return getActivityClasses();
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    protected boolean isAdsEnabled() {
        // Dashboards show a content ad instead (DashboardActivity.hasContentAd)
        return false;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();

        recyclerView = findViewById(R.id.recycler);
        // Two is only the starting column count; ViewsTest shows it changing with the width when
        // adaptive columns are on.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        // The names are read once here. Later changes to the array need a new adapter.
        recyclerView.setAdapter(new EntryAdapter(getDashboardClassNames()));
    }

    /**
     * An inner, non-static class, so it can use the activity's package name and PackageManager.
     */
    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        EntryAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of simple_list_item_1 is a TextView, which is why binding can cast
            // itemView. The recycler attaches it itself, so attachToRoot is false.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough.
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For example, the name Gallery202736 becomes the package name, a dot and
            // Gallery202736, which is the class DashboardTest expects a tap to start.
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            final TextView label = (TextView) holder.itemView;
            // Each entry shows its screen's label from the manifest
            try {
                // Uses the label the manifest gives that activity. DashboardTest expects Photo
                // Gallery for its single entry.
                label.setText(getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // A class not declared in the manifest shows its relative name instead; a tap
                // still tries to start it.
                label.setText(classNames[position]);
            }
            // Set again on every bind, because holders are reused for other positions. Each
            // listener captures that bind's component.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}
