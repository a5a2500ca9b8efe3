// Stand-in for AE2's action mode: MODULATE does it, SIMULATE only reports what would happen.
package appeng.api.config;

public enum Actionable { MODULATE, SIMULATE }
