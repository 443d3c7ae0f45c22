package application.commandbars;

/** Stand-in for the office suite's base class of a plug-in's main control; the host asks nothing of it. */
public class EAppMainControl {
}
