// Stand-in for the wangpos EMV binder library's PID parameter wrapper (only its constructor is
// called; PIDs go to the kernel through EmvCore.addPID).
package sdk4.wangpos.libemvbinder;

public class PID extends EmvBinder {
}
