/*
 * Declares an empty interface `a` in package b.a.t1, with no members.
 */
package b.a.t1

interface a {
    
}
