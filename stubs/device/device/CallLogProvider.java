// Stands in for the device's call log provider (authority call_log): table calls.
package device;

public class CallLogProvider extends SqlProvider {
    public CallLogProvider() {
        super("create table calls(_id integer primary key autoincrement, number text, date integer,"
                + " type integer, name text, new integer)");
    }
}
