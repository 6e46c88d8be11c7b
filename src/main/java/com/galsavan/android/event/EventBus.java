package com.galsavan.android.event;

public class EventBus {
  private static class EventBusHolder {
    /**
     * Created lazily when getInstance first touches this holder.
     */
    private static EventBus INSTANCE = new EventBus();
  }

  public static EventBus getInstance() {
    return EventBusHolder.INSTANCE;
  }

  private EventHub.EventVisitor<EventHub> visitor = new EventHub.EventVisitor<EventHub>() {
    @Override
    public void visit(EventHub hub, int eventId, Object... arg) {
      // Each hub scans its subscribers once, before the first event reaches it. After that, posts
      // skip the scan.
      if (!hub.hasScaned()) {
        hub.scanSubscriber(hub);
      }

      hub.handle(eventId, arg);
    }
  };

  /**
   * Dispatches the event to every hub, scanning subscribers on first use.
   */
  public void post(int eventId, Object... args) {
    EventHub.visit(visitor, eventId, args);
  }

}
