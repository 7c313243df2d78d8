/*
 * Declares an interface that extends IView and adds no members.
 */
package com.rensanor.basemodule.base

interface IFragment : IView {
}
