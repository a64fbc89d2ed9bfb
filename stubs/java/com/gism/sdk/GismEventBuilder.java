// Stand-in for com.gism.sdk.GismEventBuilder (UC Gism ad SDK): builds plain event holders.
package com.gism.sdk;

public class GismEventBuilder {

	public static EventBuilder onRegisterEvent() {
		return new EventBuilder("register");
	}

	public static EventBuilder onPayEvent() {
		return new EventBuilder("pay");
	}

	public static EventBuilder onRoleEVent() {
		return new EventBuilder("role");
	}

	public static class EventBuilder {
		private final Event event = new Event();

		EventBuilder(String name) {
			event.name = name;
		}

		public EventBuilder isRegisterSuccess(boolean success) {
			event.success = success;
			return this;
		}

		public EventBuilder registerType(String type) {
			event.registerType = type;
			return this;
		}

		public EventBuilder isPaySuccess(boolean success) {
			event.success = success;
			return this;
		}

		public EventBuilder payAmount(float amount) {
			event.payAmount = amount;
			return this;
		}

		public Event build() {
			return event;
		}
	}

	public static class Event {
		public String name;
		public boolean success;
		public String registerType;
		public float payAmount;

		@Override
		public String toString() {
			return name + "," + success + "," + registerType + "," + payAmount;
		}
	}
}
