public final class EventManager {
	boolean isTeach;
	String str_teach, key_teach;
	boolean isEventEnterSystemPan;
	boolean eventBattle, storyBattle, mustLose;
	byte battleResult;
	public void nextScript(int kind, int code) { }
}
