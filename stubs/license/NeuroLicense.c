/*
 * STAND-IN for the NeuroLicense native library that com.valnotix.NLP3.utils.License loads.
 * The real library cannot be had. This one implements License's ten natives and nothing more:
 * - PutProductId, PutLicense and PutNamedValue store their value per product in a small text
 *   file, $NEUROLICENSE or else $HOME/.NeuroLicense (one "kind TAB product TAB name TAB value"
 *   a line), so a stored key is still there for the next run;
 * - GetProductId, GetLicense and GetNamedValue copy the stored value, 0-terminated, into the
 *   caller's buffer (left untouched when nothing is stored);
 * - GetInstallId and GetInstallId2 give an id of this machine for the product: a hash of
 *   /etc/machine-id, resp. of the host name;
 * - Validate and Validate2 always refuse: this stand-in knows no key algorithm.
 * Build (the 002_NLP3 build does this at process-classes):
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o libNeuroLicense.so stubs/license/NeuroLicense.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static void store_path (char *path, size_t n) {
	const char *env = getenv ("NEUROLICENSE");

	if (env != NULL && *env)
		snprintf (path, n, "%s", env);
	else
		snprintf (path, n, "%s/.NeuroLicense", getenv ("HOME") ? getenv ("HOME") : ".");
}

/* A Java byte[] as a malloc'ed C string (the Java side already ends it with 0). */
static char *c_string (JNIEnv *env, jbyteArray arr) {
	jsize len = (*env)->GetArrayLength (env, arr);
	char *s = malloc (len + 1);

	(*env)->GetByteArrayRegion (env, arr, 0, len, (jbyte *)s);
	s[len] = 0;
	return s;
}

/* Copies val, 0-terminated and cut to fit, into the caller's buffer. */
static void put_back (JNIEnv *env, jbyteArray out, const char *val) {
	jsize cap = (*env)->GetArrayLength (env, out);
	jsize len = (jsize)strlen (val);

	if (cap == 0)
		return;
	if (len > cap - 1)
		len = cap - 1;
	(*env)->SetByteArrayRegion (env, out, 0, len, (const jbyte *)val);
	(*env)->SetByteArrayRegion (env, out, len, 1, (const jbyte *)"");
}

/* The line prefix "kind TAB product TAB name TAB" of one stored value. */
static char *prefix (char kind, const char *product, const char *name) {
	size_t n = strlen (product) + strlen (name) + 5;
	char *p = malloc (n);

	snprintf (p, n, "%c\t%s\t%s\t", kind, product, name);
	return p;
}

/* Looks the value up and copies it into out; returns 1 when found. */
static int lookup (JNIEnv *env, char kind, const char *product, const char *name, jbyteArray out) {
	char path[4096], *pre = prefix (kind, product, name), *line = NULL;
	size_t cap = 0, plen = strlen (pre);
	ssize_t n;
	int found = 0;
	FILE *f;

	store_path (path, sizeof path);
	if ((f = fopen (path, "r")) != NULL) {
		while (!found && (n = getline (&line, &cap, f)) > 0) {
			if (line[n - 1] == '\n')
				line[n - 1] = 0;
			if (strncmp (line, pre, plen) == 0) {
				put_back (env, out, line + plen);
				found = 1;
			}
		}
		fclose (f);
	}
	free (line);
	free (pre);
	return found;
}

/* Replaces (or adds) the value: rewrites the file without the old line, then adds the new one. */
static void store (char kind, const char *product, const char *name, const char *value) {
	char path[4096], tmp[4200], *pre = prefix (kind, product, name), *line = NULL;
	size_t cap = 0, plen = strlen (pre);
	FILE *in, *out;

	store_path (path, sizeof path);
	snprintf (tmp, sizeof tmp, "%s.tmp", path);
	if ((out = fopen (tmp, "w")) == NULL) {
		free (pre);
		return;
	}
	if ((in = fopen (path, "r")) != NULL) {
		while (getline (&line, &cap, in) > 0)
			if (strncmp (line, pre, plen) != 0)
				fputs (line, out);
		fclose (in);
	}
	fprintf (out, "%s%s\n", pre, value);
	fclose (out);
	rename (tmp, path);
	free (line);
	free (pre);
}

static jbyteArray get_value (JNIEnv *env, char kind, jbyteArray product, jbyteArray name, jbyteArray out) {
	char *p = c_string (env, product), *n = name ? c_string (env, name) : strdup ("");

	lookup (env, kind, p, n, out);
	free (p);
	free (n);
	return out;
}

static void put_value (JNIEnv *env, char kind, jbyteArray product, jbyteArray name, jbyteArray value) {
	char *p = c_string (env, product), *n = name ? c_string (env, name) : strdup (""), *v = c_string (env, value);

	store (kind, p, n, v);
	free (p);
	free (n);
	free (v);
}

/* An id of this machine for the product: FNV-1a of the source and the product, as hex groups. */
static jbyteArray install_id (JNIEnv *env, const char *source, jbyteArray product, jbyteArray out) {
	char *p = c_string (env, product), id[32];
	unsigned long long h = 14695981039346656037ULL;
	const char *s;

	if (*source) {
		for (s = source; *s; s++)
			h = (h ^ (unsigned char)*s) * 1099511628211ULL;
		for (s = p; *s; s++)
			h = (h ^ (unsigned char)*s) * 1099511628211ULL;
		snprintf (id, sizeof id, "%04llX-%04llX-%04llX-%04llX",
			(h >> 48) & 0xFFFF, (h >> 32) & 0xFFFF, (h >> 16) & 0xFFFF, h & 0xFFFF);
		put_back (env, out, id);
	}
	free (p);
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_valnotix_NLP3_utils_License_GetProductId
		(JNIEnv *env, jclass cls, jbyteArray product, jbyteArray id) {
	return get_value (env, 'P', product, NULL, id);
}

JNIEXPORT jbyteArray JNICALL Java_com_valnotix_NLP3_utils_License_GetInstallId
		(JNIEnv *env, jclass cls, jbyteArray product, jbyteArray id) {
	char machine[256] = "";
	FILE *f = fopen ("/etc/machine-id", "r");

	if (f != NULL) {
		if (fgets (machine, sizeof machine, f) == NULL)
			machine[0] = 0;
		fclose (f);
	}
	machine[strcspn (machine, "\n")] = 0;
	return install_id (env, machine, product, id);
}

JNIEXPORT jbyteArray JNICALL Java_com_valnotix_NLP3_utils_License_GetInstallId2
		(JNIEnv *env, jclass cls, jbyteArray product, jbyteArray id) {
	char host[256] = "";

	if (gethostname (host, sizeof host - 1) != 0)
		host[0] = 0;
	return install_id (env, host, product, id);
}

JNIEXPORT jbyteArray JNICALL Java_com_valnotix_NLP3_utils_License_GetLicense
		(JNIEnv *env, jclass cls, jbyteArray product, jbyteArray key) {
	return get_value (env, 'K', product, NULL, key);
}

JNIEXPORT void JNICALL Java_com_valnotix_NLP3_utils_License_PutProductId
		(JNIEnv *env, jclass cls, jbyteArray product, jbyteArray id) {
	put_value (env, 'P', product, NULL, id);
}

JNIEXPORT void JNICALL Java_com_valnotix_NLP3_utils_License_PutLicense
		(JNIEnv *env, jclass cls, jbyteArray product, jbyteArray key) {
	put_value (env, 'K', product, NULL, key);
}

/* No key algorithm here: nothing validates. */
JNIEXPORT jboolean JNICALL Java_com_valnotix_NLP3_utils_License_Validate
		(JNIEnv *env, jclass cls, jbyteArray product) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_valnotix_NLP3_utils_License_Validate2
		(JNIEnv *env, jclass cls, jbyteArray product) {
	return JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL Java_com_valnotix_NLP3_utils_License_GetNamedValue
		(JNIEnv *env, jclass cls, jbyteArray product, jbyteArray parameter, jbyteArray value) {
	return get_value (env, 'N', product, parameter, value);
}

JNIEXPORT void JNICALL Java_com_valnotix_NLP3_utils_License_PutNamedValue
		(JNIEnv *env, jclass cls, jbyteArray product, jbyteArray parameter, jbyteArray value) {
	put_value (env, 'N', product, parameter, value);
}
