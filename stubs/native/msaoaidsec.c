/* Stand-in for the MSA device-id SDK's native library (libmsaoaidsec.so): built empty so that
 * System.loadLibrary("msaoaidsec") succeeds on this host. It does nothing. */

int msaoaidsec_stand_in = 0;
