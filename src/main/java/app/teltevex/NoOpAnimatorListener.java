/*
 * Holds one shared INSTANCE; the class declares no other members.
 */
package app.teltevex;

class NoOpAnimatorListener  implements androidx.recyclerview.widget.o {
    static final androidx.recyclerview.widget.o INSTANCE = new NoOpAnimatorListener();
}
