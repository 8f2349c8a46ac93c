<% response.sendRedirect(request.getContextPath() + "/spring/index"); %>
