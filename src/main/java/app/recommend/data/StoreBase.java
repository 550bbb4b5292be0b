/*
 * Empty base class that ProgramStore extends; it declares no members.
 */
package app.recommend.data;

public class StoreBase {
}
