// Stand-in for AE2's action source: who asks for an operation.
package appeng.api.networking.security;

public interface IActionSource {
    static IActionSource empty() {
        return new IActionSource() {};
    }
}
