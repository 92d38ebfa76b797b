// Stand-in for the vendor statistics SDK's InitCallbackBase (package renamed in the code, not served
// by any registry): the base of the SDK's init configuration.
package core;

public class InitCallbackBase {
}
