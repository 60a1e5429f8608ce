/* Stand-in for the native library megjb that MyApplication loads; it only reports the JNI
   version it needs, so that System.loadLibrary("megjb") succeeds. */
int JNI_OnLoad(void *vm, void *reserved)
{
	return 0x00010006; /* JNI_VERSION_1_6 */
}
