/*
 * Stand-in for the native library "sketchndklibrary" (an NDK build outside this project) that
 * SpeedyPhotoSKetchActivity loads in its static block. The build compiles it with gcc into
 * target/native/libsketchndklibrary.so; the effects themselves run in the Java stand-in
 * com.example.sketchesndkimplementation.NdkSketchProcess, so this library needs no functions.
 */
typedef int sketchndklibrary;
