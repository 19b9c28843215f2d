// Nested classes of RootInfoFragment that belong to another version of the app (they use a
// RootInfoModel, First/Success/... states and ids that this version does not have). Kept out of
// the build, unchanged; this version uses the Java classes of the same names in app/rootinfo.

    private class CheckStateObserver(private val fragment: RootInfoFragment,
                                     private val firsRun: Ref.BooleanRef)
        : Observer<Boolean> {


        /**
         * Drives the check card from a loading flag. While loading, it hides the check button and
         * the result and reveals the progress bar. When loading ends, it enables the recheck
         * controls, swaps the progress bar back for the result and picks the result icon from
         * fragment.model.
         */
        override fun onChanged(it: Boolean?) {
            // A null value from the LiveData throws a NullPointerException here.
            val isLoading = it!!
            if (LogConfig.debug) Log.d(TAG, "loading? $isLoading")

            with(fragment) {
                when (isLoading) {
                    true -> {
                        requireView().findViewById<Button>(R.id.check_button).visibility = View.INVISIBLE
                        // firsRun.element is passed negated as the second argument of hideView and
                        // revealView. Its value at this moment decides how both calls behave, and
                        // it only changes at the end of the false branch.
                        hideView(requireView().findViewById<LinearLayout>(R.id.check_result_view),
                                !firsRun.element)
                        revealView(requireView().findViewById<ProgressBar>(R.id.progress_bar), !firsRun.element)
                    }
                    false -> {
                        requireView().findViewById<Button>(R.id.recheck_button).isEnabled = true
                        requireView().findViewById<Button>(R.id.recheck_button).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.check_options).visibility = View.VISIBLE
                        hideView(requireView().findViewById<ProgressBar>(R.id.progress_bar), !firsRun.element)
                        revealView(requireView().findViewById<LinearLayout>(R.id.check_result_view),
                                !firsRun.element)

                        if (LogConfig.debug) {
                            // The raw message of the view model's root info is shown only in debug
                            // builds. A null value leaves the TextView empty.
                            requireView().findViewById<TextView>(R.id.message).text = fragment.viewModel.rootInfo.value?.message
                            requireView().findViewById<TextView>(R.id.message).visibility = View.VISIBLE
                        }

                        // fragment.model is set by RootInfoObserver. If it is still null when
                        // loading ends, the !! throws.
                        if (fragment.model!!.isGood) {
                            requireView().findViewById<ImageView>(R.id.check_result_image).setImageResource(R.drawable.ic_check_white_24dp)
                            requireView().findViewById<ImageView>(R.id.check_result_image).drawable.setTint(
                                    ContextCompat.getColor(requireContext(), R.color.colorCardOK))

                        } else {
                            requireView().findViewById<ImageView>(R.id.check_result_image).setImageResource(R.drawable.ic_close_white_24dp)
                            requireView().findViewById<ImageView>(R.id.check_result_image).drawable.setTint(
                                    ContextCompat.getColor(requireContext(), R.color.colorCardError))
                        }
                        // The flag is toggled, not set to false, so it alternates on each finished
                        // load: starting true, it is false after the first finish and true again
                        // after the second.
                        firsRun.element = !firsRun.element
                    }
                }
            }
        }
    }

    private class RootInfoObserver(private val fragment: RootInfoFragment) : Observer<RootInfoModel> {
        override fun onChanged(model: RootInfoModel?) {
            if (LogConfig.debug) Log.d(TAG, "result changed " + model!!.isGood)
            // States other than First update the fragment. The check result is stored on
            // fragment.model for CheckStateObserver, and the title is written in a colour chosen
            // by the state.
            if (model.state !is First) {
                with(fragment) {
                    this.model = model.rootCheckResult

                    requireView().findViewById<TextView>(R.id.check_result_message).text = model.title
                    // Success, PartialSuccess and Failure map to the OK, warning and error card
                    // colours. Any other state falls back to the primary text colour.
                    requireView().findViewById<TextView>(R.id.check_result_message).setTextColor(
                            ContextCompat.getColor(requireContext(), when (model.state) {
                        is Success -> R.color.colorCardOK
                        is PartialSuccess -> R.color.colorCardWarning
                        is Failure -> R.color.colorCardError
                        else -> R.color.colorPrimaryText
                    }))
                }
            }
        }
    }

    @TargetApi(21)
    private class MenuClickListener(private val fragment: RootInfoFragment, private val anchor: View) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {

            // Only the copy item acts. Any other item is still reported as handled, because the
            // method returns true.
            when (item.itemId) {
                R.id.copy_to_clipboard -> {
                    fragment.copyRootInfo(anchor)
                }
            }

            return true
        }
    }
