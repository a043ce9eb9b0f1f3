package com.viewinject;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.viewinject.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds the @ViewInject fields and the @OnClick / @OnItemClick methods of a target (its own class and
 * its project superclasses) to the views found under a root. Ids not found under the root are left alone,
 * so the same target may be injected again with another root (the action bar).
 */
public class ViewHelper {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** A custom view binding its own children. */
	public static void inject(View view) {
		inject(view, view);
	}

	public static void inject(Object target, View root) {
		if (target == null || root == null) {
			return;
		}
		for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				View view = inject == null ? null : root.findViewById(inject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(target, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					method.setAccessible(true);
					for (int id : onClick.value()) {
						View view = root.findViewById(id);
						if (view != null) {
							view.setOnClickListener(new Listener(target, method));
						}
					}
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					method.setAccessible(true);
					View view = root.findViewById(onItemClick.value());
					if (view instanceof AdapterView) {
						((AdapterView<?>) view).setOnItemClickListener(new Listener(target, method));
					}
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("android.");
	}

	private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Object mTarget;
		private final Method mMethod;

		Listener(Object target, Method method) {
			mTarget = target;
			mMethod = method;
		}

		@Override
		public void onClick(View v) {
			call(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			call(parent, view, position, id);
		}

		private void call(Object... args) {
			try {
				mMethod.invoke(mTarget, args);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
