// Stand-in for xUtils3 (org.xutils), not served here: injection of @ContentView, @ViewInject and
// @Event into activities, fragments and view holders, by reflection.
package org.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    /** Sets the activity's @ContentView layout, then binds its views and clicks. */
    public void inject(Activity activity) {
        ContentView contentView = findContentView(activity.getClass());
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        bind(activity, activity.getWindow().getDecorView());
    }

    /** Inflates the fragment's @ContentView layout into container, binds it and returns it. */
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = findContentView(fragment.getClass());
        if (contentView == null) return null;
        View root = inflater.inflate(contentView.value(), container, false);
        bind(fragment, root);
        return root;
    }

    /** Binds a view holder's fields and clicks to the views under root. */
    public void inject(Object holder, View root) {
        bind(holder, root);
    }

    private static ContentView findContentView(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) return contentView;
        }
        return null;
    }

    // Walks the class and its superclasses up to the framework's own classes.
    private static void bind(final Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) continue;
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) continue;
                method.setAccessible(true);
                for (int id : event.value()) {
                    View view = root.findViewById(id);
                    if (view == null) continue;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(target, v);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
