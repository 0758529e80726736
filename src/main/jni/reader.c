/*
 * The "reader" library: the native row decoders of the VIN readers.
 *
 * Each decoder takes one row's raw luminance (dark bars low) and reads the Code 39 barcode that
 * crosses it, as VIN labels print it: '*' start and stop characters around the VIN, 9 elements to a
 * character (5 bars and 4 spaces, 3 of them wide), a narrow gap between characters. The row may show
 * it either way round. The decoders differ in how they find the bars:
 *  - peaks: the edges lie midway between the row's local peaks (spaces) and valleys (bars);
 *  - collecting: dark and light runs are collected against a threshold midway between the dark and
 *    light levels around each pixel.
 */
#include <jni.h>
#include <stdlib.h>

#define ELEMENTS 9
#define MAX_CHARS 64

/* the least level difference that counts as a bar against a space */
#define MIN_CONTRAST 16
/* how far, each way, the collecting decoder looks for a pixel's dark and light levels */
#define LEVEL_WINDOW 16

/* Code 39: each character's elements from its first bar to its last, 1 for a wide one */
static const char ALPHABET[] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";
static const int ENCODINGS[] = {
	0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064, /* 0-9 */
	0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, /* A-J */
	0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016, /* K-T */
	0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x0A8, /* U-$ */
	0x0A2, 0x08A, 0x02A, 0x094                                            /* /+% * */
};

/*
 * The character whose 9 elements start at runs[start], or 0. The 3 widest elements are the wide ones;
 * they must be clearly wider than the others. Sets *width to the character's width and *narrow and
 * *wide to the mean widths of its narrow and wide elements.
 */
static char character_at(const float *runs, int start, float *width, float *narrow, float *wide)
{
	int pattern = 0, i, j;
	float minWide = 1e9f, maxNarrow = 0, sumWide = 0, sumNarrow = 0;

	for (i = 0; i < ELEMENTS; i++) {
		int wider = 0;
		for (j = 0; j < ELEMENTS; j++) {
			if (runs[start + j] > runs[start + i] || (runs[start + j] == runs[start + i] && j < i)) {
				wider++;
			}
		}
		pattern <<= 1;
		if (wider < 3) {
			pattern |= 1;
			sumWide += runs[start + i];
			if (runs[start + i] < minWide) minWide = runs[start + i];
		} else {
			sumNarrow += runs[start + i];
			if (runs[start + i] > maxNarrow) maxNarrow = runs[start + i];
		}
	}
	*narrow = sumNarrow / 6;
	*wide = sumWide / 3;
	*width = sumWide + sumNarrow;
	if (minWide <= maxNarrow || *wide < 1.5f * *narrow) {
		return 0;
	}
	for (i = 0; i < (int) sizeof(ENCODINGS) / (int) sizeof(ENCODINGS[0]); i++) {
		if (ENCODINGS[i] == pattern) {
			return ALPHABET[i];
		}
	}
	return 0;
}

/*
 * Reads '*', the characters, '*' from run widths that start with a bar, left to right.
 * Returns the number of characters between the stars, written to out, or 0.
 */
static int read_barcode(const float *runs, int count, char *out)
{
	int start;
	float width, narrow, wide;

	for (start = 0; start + ELEMENTS <= count; start += 2) {
		float startWidth;
		int pos, length = 0;

		if (character_at(runs, start, &startWidth, &narrow, &wide) != '*') {
			continue;
		}
		for (pos = start + ELEMENTS + 1; pos + ELEMENTS <= count && length < MAX_CHARS - 1; pos += ELEMENTS + 1) {
			char c;
			/* the gap between characters is a narrow space */
			if (runs[pos - 1] > wide) {
				break;
			}
			c = character_at(runs, pos, &width, &narrow, &wide);
			if (c == 0 || width < 0.75f * startWidth || width > 1.25f * startWidth) {
				break;
			}
			if (c == '*') {
				if (length > 0) {
					out[length] = '\0';
					return length;
				}
				break;
			}
			out[length++] = c;
		}
	}
	return 0;
}

static void reverse_runs(float *runs, int count)
{
	int i;
	for (i = 0; i < count / 2; i++) {
		float tmp = runs[i];
		runs[i] = runs[count - 1 - i];
		runs[count - 1 - i] = tmp;
	}
}

/*
 * peaks: the row lightly smoothed, its peaks and valleys found with a hysteresis of a fifth of its
 * contrast, each edge put where the level crosses midway between a peak and the next valley.
 * Writes the widths of the bars and spaces from the first bar to the last; returns their count.
 */
static int peak_runs(const unsigned char *pixels, int length, float *runs)
{
	int *smooth = malloc(sizeof(int) * length);
	int *extrema = malloc(sizeof(int) * length);
	float *edges = malloc(sizeof(float) * length);
	int x, min = 255, max = 0, delta, count = 0, edgeCount = 0, looking = 0, best = 0, lo = 0, hi = 0, i;

	for (x = 0; x < length; x++) {
		int before = pixels[x > 0 ? x - 1 : x], after = pixels[x < length - 1 ? x + 1 : x];
		smooth[x] = (before + 6 * pixels[x] + after) / 8;
		if (smooth[x] < min) min = smooth[x];
		if (smooth[x] > max) max = smooth[x];
	}
	delta = (max - min) / 8 > MIN_CONTRAST ? (max - min) / 8 : MIN_CONTRAST;

	/* looking: 1 for a peak, -1 for a valley, 0 until the level first moves by delta */
	for (x = 1; x < length; x++) {
		if (looking == 0) {
			if (smooth[x] > smooth[hi]) hi = x;
			if (smooth[x] < smooth[lo]) lo = x;
			if (smooth[hi] - smooth[x] > delta) { extrema[count++] = hi; best = x; looking = -1; }
			else if (smooth[x] - smooth[lo] > delta) { extrema[count++] = lo; best = x; looking = 1; }
		} else if (looking == 1) {
			if (smooth[x] > smooth[best]) best = x;
			else if (smooth[best] - smooth[x] > delta) { extrema[count++] = best; best = x; looking = -1; }
		} else {
			if (smooth[x] < smooth[best]) best = x;
			else if (smooth[x] - smooth[best] > delta) { extrema[count++] = best; best = x; looking = 1; }
		}
	}
	if (looking != 0) {
		extrema[count++] = best;
	}

	for (i = 0; i + 1 < count; i++) {
		int from = extrema[i], to = extrema[i + 1];
		float level = (smooth[from] + smooth[to]) / 2.0f;
		int falling = smooth[from] > smooth[to];
		if (edgeCount == 0 && !falling) {
			continue; /* the first edge is the one into the first bar */
		}
		for (x = from; x < to; x++) {
			if (falling ? (smooth[x] >= level && smooth[x + 1] < level) : (smooth[x] <= level && smooth[x + 1] > level)) {
				edges[edgeCount++] = x + (smooth[x] - level) / (float) (smooth[x] - smooth[x + 1]);
				break;
			}
		}
	}
	for (i = 0; i + 1 < edgeCount; i++) {
		runs[i] = edges[i + 1] - edges[i];
	}
	count = edgeCount > 0 ? edgeCount - 1 : 0;
	if (count % 2 == 0 && count > 0) {
		count--; /* end on a bar */
	}
	free(smooth);
	free(extrema);
	free(edges);
	return count;
}

/*
 * collecting: each pixel is dark when it is below the midpoint of the darkest and lightest levels
 * around it, and light where there is no contrast around it. Writes the lengths of the dark and
 * light runs from the first dark run to the last; returns their count.
 */
static int collecting_runs(const unsigned char *pixels, int length, float *runs)
{
	int x, count = 0, last = -1, run = 0;

	for (x = 0; x < length; x++) {
		int from = x - LEVEL_WINDOW < 0 ? 0 : x - LEVEL_WINDOW;
		int to = x + LEVEL_WINDOW >= length ? length - 1 : x + LEVEL_WINDOW;
		int lo = 255, hi = 0, i, dark;
		for (i = from; i <= to; i++) {
			if (pixels[i] < lo) lo = pixels[i];
			if (pixels[i] > hi) hi = pixels[i];
		}
		dark = hi - lo >= MIN_CONTRAST && pixels[x] < (lo + hi) / 2;
		if (dark == last) {
			run++;
			continue;
		}
		if (last != -1 && (count > 0 || last == 1)) {
			runs[count++] = (float) run;
		}
		last = dark;
		run = 1;
	}
	if (last == 1) {
		runs[count++] = (float) run;
	}
	return count;
}

static jstring decode_row(JNIEnv *env, jbyteArray rowData, int (*find_runs)(const unsigned char *, int, float *))
{
	jsize length;
	jbyte *pixels;
	float *runs;
	int count, found;
	char vin[MAX_CHARS];

	if (rowData == NULL) {
		return NULL;
	}
	length = (*env)->GetArrayLength(env, rowData);
	pixels = (*env)->GetByteArrayElements(env, rowData, NULL);
	runs = malloc(sizeof(float) * (length + 1));
	count = find_runs((const unsigned char *) pixels, length, runs);
	(*env)->ReleaseByteArrayElements(env, rowData, pixels, JNI_ABORT);

	found = read_barcode(runs, count, vin);
	if (!found) {
		reverse_runs(runs, count);
		found = read_barcode(runs, count, vin);
	}
	free(runs);
	return found ? (*env)->NewStringUTF(env, vin) : NULL;
}

JNIEXPORT jstring JNICALL
Java_com_oblato_vehicle_vinscanner_peaks_NativePeaksVinReader_peaks_1decodeRow_1int(JNIEnv *env, jobject self, jbyteArray rowData)
{
	return decode_row(env, rowData, peak_runs);
}

JNIEXPORT jstring JNICALL
Java_com_oblato_vehicle_vinscanner_adaptive_NativeCollectingBarVinReader_collecting_1decodeRow_1int(JNIEnv *env, jobject self, jbyteArray rowData)
{
	return decode_row(env, rowData, collecting_runs);
}
