/*
 * Stand-in for the card scanner's native library "CardScanner" (libCardScanner.so, delivered through DynLoader):
 * the native methods of detector/jni/JNICardDetect (objInit/objFree/detect) and JNICardInspect
 * (createInstance/release/getModelVersion/inspect). The trained models are not rebuilt: a "model" is the file
 * the model loader delivered (it must be readable), and every answer is computed from the frame's luminance:
 * - the card is the largest connected region of the class (bright or dark, split at Otsu's threshold) that
 *   touches the frame border least; its four corners are its extreme points (min/max of x+y and x-y);
 * - blur: the variance of the 4-neighbour Laplacian, below the limit (threshold > 0, else 100) is blurred;
 * - reflection: more than a fifth of the card's pixels saturated (luma >= 250).
 * detect answers (ResultCodes) 10 no object, 7 too far (under a tenth of the frame), 9 near margin, 2 reflective,
 * 4 blur, or 0 with the card cropped (bounding box of the corners, turned by the frame's rotation) as RGBA bytes.
 * inspect answers per algorithm (LocalAlgorithm): CLASSIFY 0 when such a region is there (else 1, wrong type),
 * BLUR 0 or 4 over the whole image, REMARK (no model of marks here) 12 when glare covers over a fifth of it.
 * The detector's manager is told the cost in ms of each step (onStateChange 0 detect, 1 reflect, 2 blur).
 * Frames: format 3 RGB, 0 RGBA, 1/2 NV21; a frame shorter than its size says answers 1009.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { SUCCESS = 0, WRONG_TYPE = 1, REFLECTIVE = 2, BLUR = 4, TOO_FAR = 7, NEAR_MARGIN = 9, NO_OBJECT = 10,
       REMARK = 12, BAD_INPUT = 1009 };

typedef struct { jobject manager; char model[1024]; } Handle;

typedef struct {
    const unsigned char *data; int w, h, bpp, row, format;
    unsigned char *y;                       /* luma, w*h */
} Frame;

typedef struct { int found, count, x0, y0, x1, y1; int cx[4], cy[4]; } Region;

static long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000L;
}

static jlong open_model(JNIEnv *env, jstring path, jobject manager) {
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    FILE *f = p ? fopen(p, "rb") : NULL;
    Handle *h = NULL;
    if (f) {
        fclose(f);
        h = calloc(1, sizeof(Handle));
        snprintf(h->model, sizeof h->model, "%s", p);
        h->manager = manager ? (*env)->NewGlobalRef(env, manager) : NULL;
    }
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    return (jlong) (intptr_t) h;
}

static void close_model(JNIEnv *env, jlong handle) {
    Handle *h = (Handle *) (intptr_t) handle;
    if (!h) return;
    if (h->manager) (*env)->DeleteGlobalRef(env, h->manager);
    free(h);
}

/* Reads the frame's luma; 0 when the bytes do not cover the size. */
static int load_frame(Frame *f, const unsigned char *data, int len, int w, int h, int stride, int format) {
    f->bpp = format == 3 ? 3 : format == 0 ? 4 : 1;
    f->row = stride >= w * f->bpp ? stride : w * f->bpp;
    if (w <= 2 || h <= 2 || (long) f->row * (h - 1) + (long) w * f->bpp > len
            || (f->bpp == 1 && (long) f->row * h + (long) w * (h / 2) > len)) return 0;
    f->data = data; f->w = w; f->h = h; f->format = format;
    f->y = malloc((size_t) w * h);
    for (int r = 0; r < h; r++)
        for (int c = 0; c < w; c++) {
            const unsigned char *p = data + (long) r * f->row + (long) c * f->bpp;
            f->y[r * w + c] = f->bpp == 1 ? p[0] : (unsigned char) ((77 * p[0] + 150 * p[1] + 29 * p[2]) >> 8);
        }
    return 1;
}

static void rgb_at(const Frame *f, int x, int y, unsigned char *out) {
    if (f->bpp > 1) {
        memcpy(out, f->data + (long) y * f->row + (long) x * f->bpp, 3);
        return;
    }
    const unsigned char *vu = f->data + (long) f->row * f->h + (long) (y / 2) * f->row + (x & ~1);
    int l = f->y[y * f->w + x], v = vu[0] - 128, u = vu[1] - 128;
    int c[3] = { l + (1436 * v >> 10), l - ((352 * u + 731 * v) >> 10), l + (1815 * u >> 10) };
    for (int i = 0; i < 3; i++) out[i] = (unsigned char) (c[i] < 0 ? 0 : c[i] > 255 ? 255 : c[i]);
}

static double spread(const Frame *f) {
    double s = 0, s2 = 0, n = (double) f->w * f->h;
    for (long i = 0; i < (long) f->w * f->h; i++) { s += f->y[i]; s2 += (double) f->y[i] * f->y[i]; }
    return s2 / n - (s / n) * (s / n);
}

static int otsu(const Frame *f) {
    long hist[256] = {0}, n = (long) f->w * f->h;
    double sum = 0, sumB = 0, best = -1;
    int t = 0;
    long wB = 0;
    for (long i = 0; i < n; i++) hist[f->y[i]]++;
    for (int i = 0; i < 256; i++) sum += (double) i * hist[i];
    for (int i = 0; i < 256; i++) {
        wB += hist[i];
        if (wB == 0 || wB == n) continue;
        sumB += (double) i * hist[i];
        double mB = sumB / wB, mF = (sum - sumB) / (n - wB), between = (double) wB * (n - wB) * (mB - mF) * (mB - mF);
        if (between > best) { best = between; t = i; }
    }
    return t;
}

/* The largest connected region of the class that touches the border least, with its extreme corners. */
static Region find_card(const Frame *f) {
    Region best = {0};
    int w = f->w, h = f->h, t = otsu(f), brightBorder = 0, border = 2 * (w + h) - 4;
    for (int x = 0; x < w; x++) brightBorder += (f->y[x] > t) + (f->y[(h - 1) * w + x] > t);
    for (int y = 1; y < h - 1; y++) brightBorder += (f->y[y * w] > t) + (f->y[y * w + w - 1] > t);
    int bright = brightBorder * 2 <= border;
    unsigned char *seen = calloc((size_t) w * h, 1);
    int *stack = malloc(sizeof(int) * (size_t) w * h);
    for (int start = 0; start < w * h; start++) {
        if (seen[start] || (f->y[start] > t) != bright) continue;
        Region r = { 1, 0, w, h, -1, -1 };
        int sp = 0, lo[2] = { 1 << 30, 1 << 30 }, hi[2] = { -(1 << 30), -(1 << 30) };
        stack[sp++] = start;
        seen[start] = 1;
        while (sp) {
            int i = stack[--sp], x = i % w, y = i / w;
            int next[4] = { x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1 };
            r.count++;
            if (x < r.x0) r.x0 = x;
            if (x > r.x1) r.x1 = x;
            if (y < r.y0) r.y0 = y;
            if (y > r.y1) r.y1 = y;
            /* corners: 0 top-left min(x+y), 1 top-right max(x-y), 2 bottom-right max(x+y), 3 bottom-left min(x-y) */
            if (x + y < lo[0]) { lo[0] = x + y; r.cx[0] = x; r.cy[0] = y; }
            if (x - y > hi[1]) { hi[1] = x - y; r.cx[1] = x; r.cy[1] = y; }
            if (x + y > hi[0]) { hi[0] = x + y; r.cx[2] = x; r.cy[2] = y; }
            if (x - y < lo[1]) { lo[1] = x - y; r.cx[3] = x; r.cy[3] = y; }
            for (int k = 0; k < 4; k++)
                if (next[k] >= 0 && !seen[next[k]] && (f->y[next[k]] > t) == bright) {
                    seen[next[k]] = 1;
                    stack[sp++] = next[k];
                }
        }
        if (r.count > best.count) best = r;
    }
    free(seen);
    free(stack);
    return best;
}

static double laplacian_variance(const Frame *f, int x0, int y0, int x1, int y1) {
    double s = 0, s2 = 0;
    long n = 0;
    for (int y = y0 > 1 ? y0 : 1; y <= y1 && y < f->h - 1; y++)
        for (int x = x0 > 1 ? x0 : 1; x <= x1 && x < f->w - 1; x++) {
            const unsigned char *p = f->y + y * f->w + x;
            int l = p[-1] + p[1] + p[-f->w] + p[f->w] - 4 * p[0];
            s += l; s2 += (double) l * l; n++;
        }
    return n ? s2 / n - (s / n) * (s / n) : 0;
}

static double saturated_share(const Frame *f, int x0, int y0, int x1, int y1) {
    long sat = 0;
    for (int y = y0; y <= y1; y++)
        for (int x = x0; x <= x1; x++) sat += f->y[y * f->w + x] >= 250;
    return (double) sat / ((double) (x1 - x0 + 1) * (y1 - y0 + 1));
}

static void report(JNIEnv *env, Handle *h, int step, long since) {
    if (!h->manager) return;
    jclass c = (*env)->GetObjectClass(env, h->manager);
    jmethodID m = (*env)->GetMethodID(env, c, "onStateChange", "(II)V");
    if (m) (*env)->CallVoidMethod(env, h->manager, m, step, (jint) (now_ms() - since));
    else (*env)->ExceptionClear(env);
}

static jobject new_object(JNIEnv *env, const char *name, jclass *cls) {
    *cls = (*env)->FindClass(env, name);
    return (*env)->NewObject(env, *cls, (*env)->GetMethodID(env, *cls, "<init>", "()V"));
}

static jobject detect_result(JNIEnv *env, int code, jbyteArray crop, int w, int h) {
    jclass c;
    jobject r = new_object(env, "com/meituan/android/edfu/cardscanner/detector/DetectResult", &c);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "resultCode", "I"), code);
    (*env)->SetObjectField(env, r, (*env)->GetFieldID(env, c, "crop", "[B"), crop);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "width", "I"), w);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "height", "I"), h);
    return r;
}

/* The bounding box of the corners as RGBA, turned clockwise by rotation (0, 90, 180, 270). */
static jbyteArray crop_card(JNIEnv *env, const Frame *f, const Region *r, int rotation, int *ow, int *oh) {
    int x0 = f->w, y0 = f->h, x1 = 0, y1 = 0, turn = ((rotation % 360 + 360) % 360) / 90;
    for (int k = 0; k < 4; k++) {
        if (r->cx[k] < x0) x0 = r->cx[k];
        if (r->cx[k] > x1) x1 = r->cx[k];
        if (r->cy[k] < y0) y0 = r->cy[k];
        if (r->cy[k] > y1) y1 = r->cy[k];
    }
    int cw = x1 - x0 + 1, ch = y1 - y0 + 1;
    *ow = turn % 2 ? ch : cw;
    *oh = turn % 2 ? cw : ch;
    unsigned char *out = malloc((size_t) cw * ch * 4);
    for (int y = 0; y < ch; y++)
        for (int x = 0; x < cw; x++) {
            int dx = turn == 0 ? x : turn == 1 ? ch - 1 - y : turn == 2 ? cw - 1 - x : y;
            int dy = turn == 0 ? y : turn == 1 ? x : turn == 2 ? ch - 1 - y : cw - 1 - x;
            unsigned char *p = out + ((long) dy * *ow + dx) * 4;
            rgb_at(f, x0 + x, y0 + y, p);
            p[3] = 255;
        }
    jbyteArray a = (*env)->NewByteArray(env, cw * ch * 4);
    (*env)->SetByteArrayRegion(env, a, 0, cw * ch * 4, (const jbyte *) out);
    free(out);
    return a;
}

JNIEXPORT jlong JNICALL Java_com_meituan_android_edfu_cardscanner_detector_jni_JNICardDetect_objInit(
        JNIEnv *env, jclass cls, jstring modelPath, jint modelType, jobject manager) {
    return open_model(env, modelPath, manager);
}

JNIEXPORT void JNICALL Java_com_meituan_android_edfu_cardscanner_detector_jni_JNICardDetect_objFree(
        JNIEnv *env, jclass cls, jlong obj) {
    close_model(env, obj);
}

JNIEXPORT jobject JNICALL Java_com_meituan_android_edfu_cardscanner_detector_jni_JNICardDetect_detect(
        JNIEnv *env, jclass cls, jlong obj, jbyteArray data, jint width, jint height, jint rotation, jint format,
        jint detectType, jstring savePath, jint threshold, jfloatArray corners) {
    Handle *h = (Handle *) (intptr_t) obj;
    if (!h || !data) return NULL;
    Frame f;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int ok = load_frame(&f, (const unsigned char *) bytes, (*env)->GetArrayLength(env, data), width, height, 0, format);
    int code = BAD_INPUT, cw = 0, ch = 0;
    jbyteArray crop = NULL;
    if (ok) {
        long start = now_ms();
        Region r = spread(&f) < 64 ? (Region) {0} : find_card(&f);
        long area2 = 0;                      /* twice the area of the corners' quadrilateral */
        for (int k = 0; k < 4; k++) area2 += (long) r.cx[k] * r.cy[(k + 1) % 4] - (long) r.cx[(k + 1) % 4] * r.cy[k];
        report(env, h, 0, start);
        if (!r.found || r.count * 100L < (long) width * height) code = NO_OBJECT;
        else if (labs(area2) * 10 < 2L * width * height) code = TOO_FAR;
        else if (r.x0 == 0 || r.y0 == 0 || r.x1 == width - 1 || r.y1 == height - 1) code = NEAR_MARGIN;
        else {
            start = now_ms();
            double glare = saturated_share(&f, r.x0, r.y0, r.x1, r.y1);
            report(env, h, 1, start);
            start = now_ms();
            double sharp = laplacian_variance(&f, r.x0 - 1, r.y0 - 1, r.x1 + 1, r.y1 + 1);
            report(env, h, 2, start);
            code = glare > 0.2 ? REFLECTIVE : sharp < (threshold > 0 ? threshold : 100) ? BLUR : SUCCESS;
            if (code == SUCCESS) crop = crop_card(env, &f, &r, rotation, &cw, &ch);
        }
        free(f.y);
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return detect_result(env, code, crop, cw, ch);
}

JNIEXPORT jlong JNICALL Java_com_meituan_android_edfu_cardscanner_detector_jni_JNICardInspect_createInstance(
        JNIEnv *env, jobject self, jstring modelPath) {
    return open_model(env, modelPath, NULL);
}

JNIEXPORT void JNICALL Java_com_meituan_android_edfu_cardscanner_detector_jni_JNICardInspect_release(
        JNIEnv *env, jobject self, jlong handle) {
    close_model(env, handle);
}

/* The model's version: the name of its file. */
JNIEXPORT jstring JNICALL Java_com_meituan_android_edfu_cardscanner_detector_jni_JNICardInspect_getModelVersion(
        JNIEnv *env, jobject self, jlong handle) {
    Handle *h = (Handle *) (intptr_t) handle;
    if (!h) return NULL;
    const char *name = strrchr(h->model, '/');
    return (*env)->NewStringUTF(env, name ? name + 1 : h->model);
}

JNIEXPORT jobject JNICALL Java_com_meituan_android_edfu_cardscanner_detector_jni_JNICardInspect_inspect(
        JNIEnv *env, jobject self, jlong handle, jintArray algorithms, jbyteArray data, jint width, jint height,
        jint rotation, jint stride, jint format, jint threshold) {
    jclass c;
    jobject result = new_object(env, "com/meituan/android/edfu/cardscanner/inspect/multiinspect/MultiInspectResult", &c);
    jmethodID append = (*env)->GetMethodID(env, c, "appendResult", "(II)V");
    Frame f;
    jbyte *bytes = data ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    int ok = handle && bytes && algorithms
            && load_frame(&f, (const unsigned char *) bytes, (*env)->GetArrayLength(env, data), width, height, stride, format);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, c, "code", "I"), ok ? SUCCESS : BAD_INPUT);
    if (ok) {
        int n = (*env)->GetArrayLength(env, algorithms);
        jint *algs = (*env)->GetIntArrayElements(env, algorithms, NULL);
        for (int i = 0; i < n; i++) {
            int code;
            if (algs[i] == 0) {
                Region r = spread(&f) < 64 ? (Region) {0} : find_card(&f);
                code = r.found && r.count * 100L >= (long) width * height ? SUCCESS : WRONG_TYPE;
            } else if (algs[i] == 1) {
                code = laplacian_variance(&f, 0, 0, width - 1, height - 1) < (threshold > 0 ? threshold : 100) ? BLUR : SUCCESS;
            } else if (algs[i] == 2) {
                code = saturated_share(&f, 0, 0, width - 1, height - 1) > 0.2 ? REMARK : SUCCESS;
            } else {
                continue;
            }
            (*env)->CallVoidMethod(env, result, append, algs[i], code);
        }
        (*env)->ReleaseIntArrayElements(env, algorithms, algs, JNI_ABORT);
        free(f.y);
    }
    if (bytes) (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return result;
}
