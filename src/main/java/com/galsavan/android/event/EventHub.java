package com.galsavan.android.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of every event receiver. A hub enters a process-wide list when it is created; the list
 * holds it weakly, so a hub nobody references any more drops out by itself. EventBus visits every
 * live hub in that list.
 */
public class EventHub {
  public interface EventVisitor<T> {
    void visit(T hub, int eventId, Object... args);
  }

  private static final List<WeakReference<EventHub>> hubs = new ArrayList<>();

  private final Map<Integer, List<EventInvoker>> subscribers = new HashMap<>();
  private volatile boolean scaned = false;

  protected EventHub() {
    register(this);
  }

  /**
   * Adds the hub (weakly) unless it is in the list already.
   */
  public static void register(EventHub hub) {
    if (hub == null) {
      return;
    }

    synchronized (hubs) {
      Iterator<WeakReference<EventHub>> it = hubs.iterator();
      while (it.hasNext()) {
        EventHub h = it.next().get();
        if (h == null) {
          it.remove();
        } else if (h == hub) {
          return;
        }
      }
      hubs.add(new WeakReference<>(hub));
    }
  }

  public static void unregister(EventHub hub) {
    if (hub == null) {
      return;
    }

    synchronized (hubs) {
      Iterator<WeakReference<EventHub>> it = hubs.iterator();
      while (it.hasNext()) {
        EventHub h = it.next().get();
        if (h == null || h == hub) {
          it.remove();
        }
      }
    }
  }

  /**
   * Hands each live hub to the visitor. The list is copied first, so a visitor may register or
   * unregister hubs while it runs.
   */
  public static void visit(EventVisitor<EventHub> visitor, int eventId, Object... args) {
    List<EventHub> live = new ArrayList<>();
    synchronized (hubs) {
      Iterator<WeakReference<EventHub>> it = hubs.iterator();
      while (it.hasNext()) {
        EventHub h = it.next().get();
        if (h == null) {
          it.remove();
        } else {
          live.add(h);
        }
      }
    }

    for (EventHub hub : live) {
      visitor.visit(hub, eventId, args);
    }
  }

  public boolean hasScaned() {
    return scaned;
  }

  /**
   * Wraps each @EventSubscribe method declared by the target's class (whatever its access) in a
   * MethodSubscriber under its event id. Runs once: a second scan (say, from two threads posting
   * at the same time) would subscribe every method twice.
   */
  public void scanSubscriber(Object target) {
    if (target == null) {
      return;
    }

    synchronized (subscribers) {
      if (scaned) {
        return;
      }

      for (Method method : target.getClass().getDeclaredMethods()) {
        EventSubscribe subscribe = method.getAnnotation(EventSubscribe.class);
        if (subscribe == null) {
          continue;
        }

        List<EventInvoker> list = subscribers.get(subscribe.event());
        if (list == null) {
          list = new ArrayList<>();
          subscribers.put(subscribe.event(), list);
        }
        list.add(new MethodSubscriber(target, method));
      }
      scaned = true;
    }
  }

  /**
   * Invokes the subscribers of the code.
   *
   * @return true when one of them ran
   */
  protected boolean handle(int code, Object... args) {
    List<EventInvoker> list;
    synchronized (subscribers) {
      List<EventInvoker> found = subscribers.get(code);
      if (found == null) {
        return false;
      }
      list = new ArrayList<>(found);
    }

    boolean handled = false;
    for (EventInvoker invoker : list) {
      if (invoker.invoke(args)) {
        handled = true;
      }
    }

    return handled;
  }
}
